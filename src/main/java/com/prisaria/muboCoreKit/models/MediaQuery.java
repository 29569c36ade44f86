/*
 * Filters an array of media items by a set of property predicates, then, once a grouping is
 * chosen, sorts them and splits them into groups and alphabetical sections. Filtering runs once,
 * in the constructor, and keeps an item only if it matches every predicate. setGroupingType sorts
 * the items array in place and walks it once. Each run of adjacent items with equal grouping keys
 * becomes a MediaGroup. Sections are keyed by the upper-cased first letter of the key; one list of
 * sections ranges over group positions, the other over item positions. Groups and sections stay
 * null until setGroupingType is called.
 */
package com.prisaria.muboCoreKit.models;

import com.prisaria.muboCoreKit.enums.MediaGrouping;
import com.prisaria.muboCoreKit.interfaces.MediaRepresentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class MediaQuery<MediaItemConcreteType extends MediaRepresentation> {

    /**
     * Ranges here index into items; e.g. section "A" with range (0,3) covers items 0, 1 and 2.
     */
    private MediaQuerySection[] itemSections;
    /**
     * Ranges here index into groups, not items.
     */
    private MediaQuerySection[] groupSections;
    /**
     * This is the caller's own array when no predicates were given, otherwise a new filtered
     * array. Grouping sorts it in place, so in the first case the caller's array is reordered too.
     */
    private MediaItemConcreteType[] items;
    private MediaGroup[] groups;
    /**
     * null means no filtering was done. An empty set keeps every item, since no predicate can
     * fail.
     */
    private Set<MediaPropertyPredicate> filterPredicates;
    private MediaGrouping groupingType;

    public MediaQuery(MediaItemConcreteType[] items, Set<MediaPropertyPredicate> filterPredicates) {
        this.items = items;

        this.setFilterPredicates(filterPredicates);
    }

    public MediaQuerySection[] getItemSections() {
        return itemSections;
    }

    public MediaQuerySection[] getGroupSections() {
        return groupSections;
    }

    public MediaItemConcreteType[] getItems() {
        return items;
    }

    public MediaGroup[] getGroups() {
        return groups;
    }

    /**
     * Filtering is applied here and only here. Later changes to the set do not refilter items.
     */
    private void setFilterPredicates(Set<MediaPropertyPredicate> predicates) {
        filterPredicates = predicates;

        if (filterPredicates != null)
        {
            this.doFiltering();
        }
    }

    public MediaGrouping getGroupingType() {
        return groupingType;
    }

    /**
     * Each call rebuilds groups and sections from scratch over the current items. grouping must be
     * non-null because sortMediaItems switches on it.
     */
    public void setGroupingType(MediaGrouping grouping) {
        groupingType = grouping;

        this.doGrouping();
    }

    /**
     * Predicates combine with AND. Once match turns false, the remaining predicates are skipped
     * rather than evaluated. Kept items stay in their original order.
     */
    private void doFiltering() {

        List<MediaItemConcreteType> items = new ArrayList<>();

        for (MediaItemConcreteType item:this.items) {
            boolean match = true;
            for (MediaPropertyPredicate predicate : filterPredicates) {
                if (match) {
                    match = isMediaItemMatchingFilterPredicate(item, predicate);
                }
            }
            if (match) {
                items.add(item);
            }
        }

        // The zero-length copy has the same runtime element type as items, so toArray returns an
        // array of that type rather than Object[].
        this.items = items.toArray(Arrays.copyOf(this.items, 0));
    }

    private boolean isMediaItemMatchingFilterPredicate(MediaItemConcreteType mediaItem, MediaPropertyPredicate predicate) {
        boolean result = false;
        String predicateValue = predicate.getValue();

        String itemValue = mediaItem.valueForMediaProperty(predicate.getProperty());

        // Both comparisons are case-sensitive. For Contains, the predicate "Roses" matches the
        // item value "Guns N' Roses" but "roses" does not. EqualTo needs the whole string to
        // match.
        switch (predicate.getComparisonType()) {
            case Contains:
                result = itemValue.contains(predicateValue);
                break;
            case EqualTo:
                result = itemValue.equals(predicateValue);
                break;
        }
        return result;
    }


    /**
     * Clearing first means no arrays from a previous grouping remain if sorting or the walk below
     * throws.
     */
    private void clearGroupingData() {
        this.itemSections = new MediaQuerySection[] { };
        this.groupSections = new MediaQuerySection[] { };
        this.groups = new MediaGroup[] { };
    }

    private void doGrouping() {
        this.clearGroupingData();

        // Groups form only from adjacent items, so without sorting, equal keys separated by other
        // items would end up in two groups.
        this.sortMediaItems();

        MediaGroup group = null;
        ArrayList<MediaGroup> groups = new ArrayList<>();
        ArrayList<MediaQuerySection> groupSections = new ArrayList<>();
        ArrayList<MediaQuerySection> itemSections = new ArrayList<>();

        // Starting at null makes the first item always open a group, so group is set before the
        // first append.
        String groupingKey = null;
        String sectionTitle = null;
        MediaQuerySection currentGroupSection = null;
        String currentItemSectionTitle = null;
        MediaQuerySection currentItemSection = null;

        for (MediaItemConcreteType item : this.items) {

            boolean newGroupingKey = true;
            String newGroupingKeyString = groupingType.groupingKeyForMediaItem(item);
            if (newGroupingKeyString.equals(groupingKey)) {
                newGroupingKey = false;
            }
            if (newGroupingKey) {
                groupingKey = newGroupingKeyString;
                group = new MediaGroup();
                groups.add(group);
                // Trace with artist keys Abba, Abba, ACDC, Beatles. The groups are Abba with 2
                // items, ACDC with 1 and Beatles with 1. The group sections are A (0,2) and B
                // (2,1). An empty key gives the section title "".
                String newSectionTitle = groupingKey.equals("") ? "" : groupingKey.substring(0, 1).toUpperCase();
                // sectionTitle starts null, so the first group always opens a section.
                if (!newSectionTitle.equals(sectionTitle)) {
                    sectionTitle = newSectionTitle;
                    Range range = new Range(0, 1);
                    if (currentGroupSection != null) {
                        // A new section starts right after the previous one; e.g. a previous range
                        // of (0,2) gives (2,1).
                        range = new Range(
                                currentGroupSection.range.startIndex + currentGroupSection.range.length,
                                1);
                        currentGroupSection = new MediaQuerySection(newSectionTitle, range);
                    }
                    else {
                        currentGroupSection = new MediaQuerySection(sectionTitle, range);
                    }
                    groupSections.add(currentGroupSection);
                }
                else {
                    // This branch runs only when a new group starts, so a group section's length
                    // counts groups, not items.
                    Range range = new Range(
                            currentGroupSection.range.startIndex,
                            currentGroupSection.range.length + 1);
                    currentGroupSection.range = range;
                }
            }

            group.append(item);

            // Process item section
            String newItemSectionTitle = groupingKey.equals("") ? "" : groupingKey.substring(0, 1).toUpperCase();
            // Item sections use the same letter rule on the current group's key but grow by one
            // for every item. In the trace above they become A (0,3) and B (3,1).
            if (!newItemSectionTitle.equals(currentItemSectionTitle)) {
                currentItemSectionTitle = newItemSectionTitle;
                if (currentItemSection != null) {
                    currentItemSection = new MediaQuerySection(newItemSectionTitle, new Range(currentItemSection.range.startIndex + currentItemSection.range.length, 1));
                }
                else {
                    currentItemSection = new MediaQuerySection(currentItemSectionTitle, new Range(0, 1));
                }
                itemSections.add(currentItemSection);
            }
            else {
                Range range = new Range(
                        currentItemSection.range.startIndex,
                        currentItemSection.range.length + 1);
                currentItemSection.range = range;
            }
        }

        // Convert the array lists to their arrays to save.
        this.groups = groups.toArray(new MediaGroup[] { });
        this.itemSections = itemSections.toArray(new MediaQuerySection[] { });
        this.groupSections = groupSections.toArray(new MediaQuerySection[] { });
    }

    /**
     * Every MediaGrouping constant has a case, so items are always sorted before the walk.
     */
    private void sortMediaItems() {
        switch (groupingType)
        {
            case Title:
                this.sortForGroupingTypeTitle(this.items);
                break;
            case Album:
                this.sortForGroupingTypeAlbum(this.items);
                break;
            case Artist:
                this.sortForGroupingTypeArtist(this.items);
                break;
            case AlbumArtist:
                this.sortForGroupingTypeAlbumArtist(this.items);
                break;
            case Genre:
                this.sortForGroupingTypeGenre(this.items);
                break;
        }
    }

    private void sortForGroupingTypeTitle(MediaItemConcreteType[] mediaItems) {
        MediaItemTitleComparator comparer = new MediaItemTitleComparator(mediaItems);
        // Sorts this.items directly; the parameter only goes to the comparator. Arrays.sort on
        // objects is stable, so fully equal items keep their relative order.
        Arrays.sort(this.items, comparer);
    }

    private void sortForGroupingTypeAlbum(MediaItemConcreteType[] mediaItems) {
        MediaItemAlbumComparator comparer = new MediaItemAlbumComparator(mediaItems);
        Arrays.sort(this.items, comparer);
    }

    private void sortForGroupingTypeArtist(MediaItemConcreteType[] mediaItems) {
        MediaItemArtistComparator comparer = new MediaItemArtistComparator(mediaItems);
        Arrays.sort(this.items, comparer);
    }

    private void sortForGroupingTypeAlbumArtist(MediaItemConcreteType[] mediaItems) {
        MediaItemAlbumArtistComparator comparer = new MediaItemAlbumArtistComparator(mediaItems);
        Arrays.sort(this.items, comparer);
    }

    private void sortForGroupingTypeGenre(MediaItemConcreteType[] mediaItems) {
        MediaItemGenreComparator comparer = new MediaItemGenreComparator(mediaItems);
        Arrays.sort(this.items, comparer);
    }

    /**
     * The comparators' tie-break: equal sort values order by the exact grouping key, so items with
     * equal keys stand together and form one group.
     */
    private int compareGroupingKeys(MediaItemConcreteType item1, MediaItemConcreteType item2) {
        return groupingType.groupingKeyForMediaItem(item1).compareTo(groupingType.groupingKeyForMediaItem(item2));
    }

    /**
     * Orders by title, ignoring case, so "abc" sorts before "Zed". A null title sorts as empty, so
     * it comes first.
     */
    public class MediaItemTitleComparator implements Comparator<MediaItemConcreteType> {

        private MediaItemConcreteType[] mediaItems;

        MediaItemTitleComparator(MediaItemConcreteType[] mediaItems) {
            this.mediaItems = mediaItems;
        }

        @Override
        public int compare(MediaItemConcreteType item1, MediaItemConcreteType item2) {
            String title1 = item1.getTitle() != null ? item1.getTitle() : "";
            String title2 = item2.getTitle() != null ? item2.getTitle() : "";
            int result = title1.compareToIgnoreCase(title2);
            // The Title grouping key is title plus artist, so equal titles are then ordered by the
            // whole key and form one group per artist.
            return result != 0 ? result : compareGroupingKeys(item1, item2);
        }

    }

    /**
     * Orders by album title, ignoring case. A null album title sorts as empty, ahead of all others.
     */
    public class MediaItemAlbumComparator implements Comparator<MediaItemConcreteType> {
        private MediaItemConcreteType[] mediaItems;

        MediaItemAlbumComparator(MediaItemConcreteType[] mediaItems) {
            this.mediaItems = mediaItems;
        }

        @Override
        public int compare(MediaItemConcreteType item1, MediaItemConcreteType item2) {
            // Only the album title is compared here, while the grouping key is album title plus
            // artist. Same-named albums by different artists are therefore ordered by the
            // tie-break and end up as separate groups.
            String albumTitle1 = item1.getAlbumTitle() != null ? item1.getAlbumTitle() : "";
            String albumTitle2 = item2.getAlbumTitle() != null? item2.getAlbumTitle() : "";
            int result = albumTitle1.compareToIgnoreCase(albumTitle2);
            return result != 0 ? result : compareGroupingKeys(item1, item2);
        }
    }

    /**
     * Orders by artist, ignoring case. A null artist sorts as empty and comes first.
     */
    public class MediaItemArtistComparator implements Comparator<MediaItemConcreteType> {
        private MediaItemConcreteType[] mediaItems;

        MediaItemArtistComparator(MediaItemConcreteType[] mediaItems) {
            this.mediaItems = mediaItems;
        }

        @Override
        public int compare(MediaItemConcreteType item1, MediaItemConcreteType item2) {
            String artist1 = item1.getArtist() != null ? item1.getArtist() : "";
            String artist2 = item2.getArtist() != null ? item2.getArtist() : "";
            int result = artist1.compareToIgnoreCase(artist2);
            // For "abba" and "ABBA", the case-insensitive compare gives 0 and the tie-break puts
            // "ABBA" first. Because key equality is case-sensitive, doGrouping makes them two
            // groups, both under section "A".
            return result != 0 ? result : compareGroupingKeys(item1, item2);
        }
    }

    /**
     * Orders by album artist, ignoring case. A null album artist sorts as empty and comes
     * first.
     */
    public class MediaItemAlbumArtistComparator implements Comparator<MediaItemConcreteType> {
        private MediaItemConcreteType[] mediaItems;

        MediaItemAlbumArtistComparator(MediaItemConcreteType[] mediaItems) {
            this.mediaItems = mediaItems;
        }

        @Override
        public int compare(MediaItemConcreteType item1, MediaItemConcreteType item2) {
            String albumArtist1 = item1.getAlbumArtist() != null ? item1.getAlbumArtist() : "";
            String albumArtist2 = item2.getAlbumArtist() != null ? item2.getAlbumArtist() : "";
            int result = albumArtist1.compareToIgnoreCase(albumArtist2);
            return result != 0 ? result : compareGroupingKeys(item1, item2);
        }
    }

    /**
     * Orders by genre, ignoring case. A null genre sorts as empty and comes first.
     */
    public class MediaItemGenreComparator implements Comparator<MediaItemConcreteType> {
        private MediaItemConcreteType[] mediaItems;

        MediaItemGenreComparator(MediaItemConcreteType[] mediaItems) {
            this.mediaItems = mediaItems;
        }

        @Override
        public int compare(MediaItemConcreteType item1, MediaItemConcreteType item2) {
            String genre1 = item1.getGenre() != null ? item1.getGenre() : "";
            String genre2 = item2.getGenre() != null ? item2.getGenre() : "";
            int result = genre1.compareToIgnoreCase(genre2);
            return result != 0 ? result : compareGroupingKeys(item1, item2);
        }
    }

    void addFilterPredicate(MediaPropertyPredicate predicate) {
    }

    void removeFilterPredicate(MediaPropertyPredicate predicate) {
    }
}
