/*
 * Exercises the musicbox client kit end to end against the stub backend. It covers open-API calls,
 * voter and owner authorization, voting, updates between clients, owner playback controls and coin
 * purchases. Device, guest and mail ids carry a random per-test suffix, so repeated runs don't
 * collide with state the server kept. A server rejection arrives as an Error whose message joins
 * the HTTP reason and code with an underscore, for example Not Found_404.
 */
package com.prisaria.muboClientKit

import android.app.Application
import com.prisaria.await
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.interfaces.MusicboxConnectionDelegate
import com.prisaria.muboClientKit.models.MuboKitConfiguration
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboClientKit.models.UserAPICommunicator
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType.Voter
import com.prisaria.muboCoreKit.enums.MediaItemSourceType
import com.prisaria.muboCoreKit.enums.MusicboxState
import com.prisaria.muboCoreKit.gson
import com.prisaria.muboCoreKit.interfaces.MediaItem
import com.prisaria.muboCoreKit.models.Device
import com.prisaria.muboCoreKit.models.ItemPurchase
import com.prisaria.muboCoreKit.models.PlayStoreReceipt
import com.prisaria.muboCoreKit.models.Transaction
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** muboClientKit against the backend replacement in stubs/server (seed: stubs/data/seed.json). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackendTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own eight-character
     * suffix.
     */
    private val run = UUID.randomUUID().toString().take(8)
    /**
     * Only the id takes the suffix; device("v") gives an id like v-1a2b3c4d.
     */
    private fun device(id: String) = Device("$id-$run", "Phone", "android", "15")

    @Before
    fun server() {
        stubs.server.StubServer.ensureStarted()
        // A global setting, so it is set again before each test so that every request goes to the
        // host the stub answers for.
        MuboKitConfiguration.baseUrlEndpoint = "https://api-server.example"
    }

    /**
     * pin defaults to null for boxes that need none. The whole pair is returned so that tests can
     * check either the account or the error.
     */
    private fun account(clientType: MusicboxConnectionClientType, device: Device, pin: String? = null) =
        await { cb -> MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(pin, clientType, device, cb) }

    /**
     * The !! turns a failed connection into a NullPointerException that ends the test.
     */
    private fun connect(account: AuthorizationAccount, device: Device) =
        await { cb -> MusicboxConnection.connectionToMusicboxWithAuthorizationAccount(account, device, cb) }.first!!

    @Test
    fun openApi() {
        val api = OpenAPICommunicator.shared
        api.setAppVersion("1.8.7")
        // With 1.8.7 the check passes and with 0.9.12 it fails, so the server's minimum lies
        // between the two versions. The version set last is the one compared.
        assertEquals(true, await { cb -> api.minClientVersion(cb) }.first)
        api.setAppVersion("0.9.12")
        assertEquals(false, await { cb -> api.minClientVersion(cb) }.first)
        val names = await { cb -> api.musicboxesInRange(50_000f, null, cb) }.first!!.map { it.name }
        assertEquals(listOf("Cafe Central", "Club Locked"), names) // the private box is not listed
        assertEquals("Cafe Central", await { cb -> api.musicboxDescriptor("mb-cafe", cb) }.first!!.name)
        assertEquals("Not Found_404", await { cb -> api.musicboxDescriptor("no-box", cb) }.second!!.message)

        val guestId = "guest-$run"
        val dev = device("d")
        // These three calls must stay in this order. An unregistered guest id gets a 404, and only
        // after registerGuestUser does the same request return an account.
        assertEquals("Not Found_404", await { cb -> api.requestGuestUserAuthorizationAccount(guestId, dev, cb) }.second!!.message)
        assertEquals(true, await { cb -> api.registerGuestUser(guestId, cb) }.first)
        assertNotNull(await { cb -> api.requestGuestUserAuthorizationAccount(guestId, dev, cb) }.first)
        val mail = "$run@example.com"
        // Ties the new mail account to the guest just registered. A second identical registration
        // fails.
        assertEquals(true, await { cb -> api.register(mail, "Pass-word1", guestId, cb) }.first)
        assertNotNull(await { cb -> api.register(mail, "Pass-word1", guestId, cb) }.second) // mail taken
        assertEquals(mail, await { cb -> api.requestUserAuthorizationAccount(mail, "Pass-word1", dev, cb) }.first!!.username)
        // A wrong password is reported as an error, not as a null account.
        assertEquals("Unauthorized_401", await { cb -> api.requestUserAuthorizationAccount(mail, "wrong", dev, cb) }.second!!.message)
        assertEquals(true, await<Boolean, Error> { cb -> api.requestPasswordResetForUserWithMail(mail, "en", cb) }.first)
    }

    @Test
    fun voterAuthorizationWithAndWithoutPin() {
        val dev = device("v")
        // With no voter id, the account's clientId falls back to the device id, here v- followed
        // by the run suffix.
        assertEquals("v-$run", account(Voter("mb-cafe", null), dev).first!!.clientId)
        // mb-club needs a PIN: none or 0000 gives 401, 1234 succeeds, and the given voter id then
        // becomes the clientId.
        assertEquals("Unauthorized_401", account(Voter("mb-club", "voter-$run"), dev).second!!.message)
        assertEquals("Unauthorized_401", account(Voter("mb-club", "voter-$run"), dev, "0000").second!!.message)
        assertEquals("voter-$run", account(Voter("mb-club", "voter-$run"), dev, "1234").first!!.clientId)
        assertEquals("Not Found_404", account(Voter("no-box", null), dev).second!!.message)
    }

    @Test
    fun votesUpToTheLimitThenPaid() {
        // the voter id is the seeded guest's, whose coins pay for votes past the free ones
        val dev = device("pay")
        val box = connect(account(Voter("mb-cafe", "guest-device-1"), dev).first!!, dev)
        // The count is later re-read from the snapshot's playlist, because entry keeps the
        // voteCount it had before voting.
        val entry = box.snapshot.playlistEntries.last()
        val before = entry.voteCount
        repeat(MusicboxConnection.VOTE_LIMIT) {
            val voted = await { cb -> box.voteForMediaItem(entry, false, false, "Ann", cb) }.first!!
            assertEquals("guest-device-1", voted.voterInfo.voterId)
        }
        // This holds only if VOTE_LIMIT is 3 and each vote adds exactly one.
        assertEquals(before + 3, box.snapshot.playlist.entryForPlaylistEntryId(entry.id)!!.voteCount)
        // Past the limit, the vote with the third argument false is refused, while the same vote
        // with it true goes through.
        assertNotNull(await { cb -> box.voteForMediaItem(entry, false, false, "Ann", cb) }.second)
        assertNotNull(await { cb -> box.voteForMediaItem(entry, false, true, "Ann", cb) }.first)
        box.close()
    }

    @Test
    fun anotherClientsVotesArriveByPollingAndOnAwake() {
        val (devA, devB) = device("a") to device("b")
        // Both voters join the PIN box mb-club from different devices, so they are separate
        // clients.
        val a = connect(account(Voter("mb-club", null), devA, "1234").first!!, devA)
        val b = connect(account(Voter("mb-club", null), devB, "1234").first!!, devB)
        val calls = LinkedBlockingQueue<String>()
        // A dynamic Proxy stands in for the delegate. It records didUpdateVoteCount with its
        // second argument, and any method whose name ends in Awake by its name. Every call returns
        // null, which only fits delegate methods that return nothing or an object.
        a.delegate = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MusicboxConnectionDelegate::class.java)) { _, m, args ->
            if (m.name == "didUpdateVoteCount") calls.add("votes ${args[1]}") else if (m.name.endsWith("Awake")) calls.add(m.name); null
        } as MusicboxConnectionDelegate
        val entry = b.snapshot.playlistEntries.first()
        val voted = await { cb -> b.voteForMediaItem(entry, false, false, null, cb) }.first!!
        // Connection a learns of b's vote only by polling, within 12 s. The recorded count must
        // equal the one b's vote returned.
        assertEquals("votes ${voted.playlistEntry.voteCount}", calls.poll(12, TimeUnit.SECONDS))

        a.sleep() // in the background: no polling; awake catches up with the missed events
        val missed = await { cb -> b.voteForMediaItem(entry, false, false, null, cb) }.first!!
        a.awake()
        // The first two delegate calls after waking must be willAwake then didAwake. A vote update
        // picked up by polling while asleep would come first and fail this.
        assertEquals(listOf("willAwake", "didAwake"), List(2) { calls.poll(10, TimeUnit.SECONDS) })
        assertEquals(missed.playlistEntry.voteCount, a.snapshot.playlist.entryForPlaylistEntryId(entry.id)!!.voteCount)
        a.close(); b.close()
    }

    @Test
    fun ownerRunsTheMusicbox() {
        val dev = device("owner")
        val acc = account(MusicboxConnectionClientType.Musicbox("owner@example.com", "Owner-pass1"), dev).first!!
        assertNotNull(account(MusicboxConnectionClientType.Musicbox("owner@example.com", "wrong"), dev).second)
        val box = connect(acc, dev)
        assertEquals("mb-cafe", box.snapshot.musicboxId)

        // Built from JSON with muboCoreKit's gson, which has to be able to produce a MediaItem
        // here. The id carries the run suffix, so every run adds a fresh item.
        val item = gson.fromJson("""{"id":"sp$run","mediaType":"song","title":"New","playbackDuration":180.0,"source":{"type":"spotify","uri":"spotify:track:sp1002"}}""", MediaItem::class.java)
        // single() asserts that exactly one entry was created.
        val added = await { cb -> box.add(listOf(item), cb) }.first!!.playlistEntries.single()
        assertNotNull(box.snapshot.playlist.entryForPlaylistEntryId(added.id))
        await { cb -> box.remove(listOf(added), cb) }.first!!
        assertNull(box.snapshot.playlist.entryForPlaylistEntryId(added.id))

        val top = box.snapshot.playlistEntries.first()
        val sources = listOf(MediaItemSourceType.Spotify, MediaItemSourceType.YouTube)
        // startMusicbox plays top and makes this device the player, which then reports the given
        // source types in the snapshot.
        assertEquals(top.id, await { cb -> box.startMusicbox(top, sources, cb) }.first!!.playingEntry.id)
        assertTrue(box.isCurrentDevicePlaying)
        assertEquals(sources, box.snapshot.supportedSourceTypesOfPlayingDevice)
        // Each control call updates snapshot.state: pause gives paused, continue gives started,
        // and stop gives stopped and clears playingEntry.
        await { cb -> box.pauseMusicbox(top, 12.5, cb) }.first!!
        assertEquals(MusicboxState.paused, box.snapshot.state)
        await { cb -> box.continueMusicbox(top, sources, cb) }.first!!
        assertEquals(MusicboxState.started, box.snapshot.state)
        await { cb -> box.stopMusicbox(false, cb) }.first!!
        assertEquals(MusicboxState.stopped, box.snapshot.state)
        assertNull(box.snapshot.playingEntry)

        // Both updates echo the new value, and the welcome message also reaches the snapshot.
        assertEquals("Hello $run", await { cb -> box.updateWelcomeMessage("Hello $run", cb) }.first)
        assertEquals("Hello $run", box.snapshot.welcomeMessage)
        assertEquals(240, await { cb -> box.updateCooldownLength(240, cb) }.first)
        box.close()
    }

    @Test
    fun userSnapshotAndPurchase() {
        // Signs in as the seeded guest guest-device-1.
        val acc = await { cb -> OpenAPICommunicator.shared.requestGuestUserAuthorizationAccount("guest-device-1", device("u"), cb) }.first!!
        val user = UserAPICommunicator(acc)
        val coins = await { cb -> user.snapshot(cb) }.first!!.coins
        val purchase = ItemPurchase("com.prisaria.musicbox.coins_package1", "tx-$run", PlayStoreReceipt("com.prisaria.musicbox", "coins_package1", "t"))
        // The cast throws if handlePurchase answers with another Transaction subtype.
        val transaction = await { cb -> user.handlePurchase(purchase, cb) }.first as Transaction.Get
        assertEquals(100, transaction.coins)
        assertEquals(transaction.id, (await { cb -> user.handlePurchase(purchase, cb) }.first as Transaction.Get).id) // same purchase: no new coins
        // The coins are read before and after, so the check holds for any starting balance. Two
        // calls credited 100 only once.
        assertEquals(coins + 100, await { cb -> user.snapshot(cb) }.first!!.coins)
    }
}
