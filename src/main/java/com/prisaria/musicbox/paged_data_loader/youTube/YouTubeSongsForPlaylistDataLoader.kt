/*
 * Loads the tracks of one YouTube playlist page by page through the shared YouTubeController
 * client, and hands each page to the caller as media items through a completion callback.
 * initialMediaItems must run first: it fetches the first page and stores the continuation token
 * that mediaItemsForNextPage and hasNextPage rely on. Each successful page replaces that token, so
 * paging moves forward in order until the service returns no token.
 */
package com.prisaria.musicbox.paged_data_loader.youTube

import android.os.Parcel
import android.os.Parcelable
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.musicbox.extension.toYouTubeMediaItemsList
import com.prisaria.musicbox.interfaces.MediaItemsProvider
import com.prisaria.musicbox.interfaces.PagedMediaItemsForProviderLoader
import com.prisaria.musicbox.models.media_items_provider.YouTubeMediaItemsProvider
import com.prisaria.musicbox.services.YouTubeController
import com.prisaria.youtubeAPI.models.ListResponse
import com.prisaria.youtubeAPI.models.ListResultItem

class YouTubeSongsForPlaylistDataLoader: PagedMediaItemsForProviderLoader {
  var playlist: ListResultItem
  /**
   * Continuation token from the last page received. It is null before the first load and after the
   * last page, and that makes hasNextPage false.
   */
  var nextPageToken: String? = null

  constructor (playlist: ListResultItem) {
    this.playlist = playlist
  }

  override fun initialMediaItems(completion: (List<MediaItem>?, Error?) -> Unit) {
    YouTubeController.shared.youtube.playlistItems(this.playlist.id) { response: ListResponse<ListResultItem>?, error: Error? ->
      when {
        error != null -> completion(null, error)
        // A null response or a null item list counts as an empty page, and the stored token is
        // left as it was.
        response?.items == null -> completion(listOf(), null)
        else -> {
          this.nextPageToken = response.nextPageToken
          completion(response.items!!.toYouTubeMediaItemsList(), null)
        }
      }
    }
  }

  override fun mediaItemsForNextPage(completion: (List<MediaItem>?, Error?) -> Unit) {
    val pageToken = this.nextPageToken
    val task = when (pageToken) {
      // Without a token, no request is made and task stays null.
      null -> null
      else -> YouTubeController.shared.youtube.playlistItems(this.playlist.id, pageToken) { response: ListResponse<ListResultItem>?, error: Error? ->
        when {
          error != null -> completion(null, error)
          response?.items == null -> completion(listOf(), null)
          else -> {
            this.nextPageToken = response.nextPageToken
            completion(response.items!!.toYouTubeMediaItemsList(), null)
          }
        }
      }
    }

    // No further page or no request started: finish with an empty list
    if (task == null)
      completion(listOf(), null)
  }

  override val hasNextPage: Boolean
    get() = this.nextPageToken != null

  override val provider: MediaItemsProvider
    get() = YouTubeMediaItemsProvider(this.playlist)

  override fun describeContents() = 0

  /**
   * Only the playlist is written. A loader rebuilt from a parcel therefore starts with a null
   * token and must load its first page again.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeParcelable(this.playlist, flags)
  }

  class Creator : Parcelable.Creator<YouTubeSongsForPlaylistDataLoader> {
    override fun createFromParcel(parcel: Parcel) =
      YouTubeSongsForPlaylistDataLoader(parcel.readParcelable<ListResultItem>(YouTubeSongsForPlaylistDataLoader::class.java.classLoader)!!)
    override fun newArray(size: Int) = arrayOfNulls<YouTubeSongsForPlaylistDataLoader>(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<YouTubeSongsForPlaylistDataLoader> = Creator()
  }
}
