/*
 * Runs the start screen where a user picks a music box to join, reacting to values the
 * activity-scoped view model receives: magic links, scanned QR data, the loading flag, boxes in
 * range and a tapped descriptor. A public box is joined directly and a private one asks for a PIN
 * first. Either way a guest account is requested, then a voter account, which is saved before
 * ConnectedActivity opens. A separate manager path arrives as a fragment result from the login
 * screen and logs in with the returned username and password. The isConnecting flag blocks
 * overlapping voter attempts and list reloads, and location updates run between onStart and
 * onStop, with the first fix triggering the range query.
 */
package com.prisaria.musicbox.musicbox_selection

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController

import com.prisaria.muboClientKit.extensions.push
import com.prisaria.muboClientKit.interfaces.AuthorizationAccount
import com.prisaria.muboClientKit.interfaces.LocationManagerDelegate
import com.prisaria.muboClientKit.models.LoadingOverlay
import com.prisaria.muboClientKit.models.LocationManager
import com.prisaria.muboClientKit.models.ManagerAuthorizationAccount
import com.prisaria.muboClientKit.models.MusicboxAuthorizationAPI
import com.prisaria.muboClientKit.models.OpenAPICommunicator
import com.prisaria.muboClientKit.models.VoterAuthorizationAccount
import com.prisaria.muboClientKit.models.client_types.MusicboxConnectionClientType
import com.prisaria.muboCoreKit.enums.ClientType
import com.prisaria.muboCoreKit.models.GeoLoc
import com.prisaria.muboCoreKit.models.MusicboxDescriptor
import com.prisaria.musicbox.ArtworkFinder
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.CredentialsDao
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.activities.StartActivityViewModel
import com.prisaria.musicbox.databinding.FragmentMusicboxSelectionBinding
import com.prisaria.musicbox.extension.pxForDp
import com.prisaria.musicbox.models.AlertDialogHelper
import com.prisaria.musicbox.models.UserSnapshotManager
import com.prisaria.musicbox.services.LastMusicboxLoginStore

import java.net.URLDecoder

class MusicboxSelectionFragment : BaseBindingFragment<FragmentMusicboxSelectionBinding>(), LocationManagerDelegate {

    /**
     * Set true just before the guest request in connectToMusicbox(musicboxId, pin) and cleared in
     * the voter authorization callback; while true, new voter attempts and list reloads return
     * early.
     */
    private var isConnecting = false
    /**
     * Created once in onViewCreated and kept if the view is recreated; onStart, onStop and
     * didSelectMusicboxDescriptor dereference it with !!, so they rely on onViewCreated having run
     * first.
     */
    var locationManager: LocationManager? = null
    private val credentialsDao: CredentialsDao = CredentialsDao.shared

    /**
     * Scoped to the activity, so values written there by other fragments of the same activity
     * reach the observers registered in onViewCreated.
     */
    private val model: StartActivityViewModel by activityViewModels<StartActivityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match the one passed to the login navigation in onMyMusicboxButtonPressed;
        // the returned bundle's "authorizationAccount" entry is cast to
        // ManagerAuthorizationAccount and starts the manager login.
        setFragmentResultListener("myMusicboxLoginAuthorizationAccount") { requestKey, bundle->
            val authorizationAccount = bundle.getSerializable("authorizationAccount") as ManagerAuthorizationAccount
            connectToMusicBox(authorizationAccount)

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching, because the fragment manager attaches the returned root
        // itself; the base class holds the binding for the other methods.
        binding = FragmentMusicboxSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            hintTextView.visibility = View.GONE
            // The hint stays hidden until a range result arrives, and the patron button starts
            // visible with its progress bar hidden.
            showPatronProgressBar(false)
        }

        // Only the musicboxId query parameter is used; a link ending in "?musicboxId=abc" fetches
        // the descriptor for "abc" and, if that succeeds, goes through the public or PIN branch.
        model.magicLink.observe(viewLifecycleOwner) { uri ->
            val musicboxId = uri?.getQueryParameter("musicboxId")
            // Cleared once read, like selectedMusicboxDescriptor, so a recreated view does not join again.
            if (uri != null) model.magicLink.value = null
            if (musicboxId != null) {
                OpenAPICommunicator.shared.musicboxDescriptor(musicboxId) { musicbox, error ->
                    val currentView = isVisible && error != null

                    // The alert shows when no descriptor came back, or when the fragment is
                    // visible and an error was reported; otherwise the descriptor is passed on to
                    // connect.
                    if(musicbox == null || currentView)
                        AlertDialogHelper.showCantFetchMusicboxInfoAlert(context) { }
                    else {
                        connectToMusicbox(musicbox)
                    }
                }
            }
        }

        model.qrCodeData.observe(viewLifecycleOwner) { qrCodeData ->
            if (qrCodeData == null) return@observe
            // Cleared before parsing so that a recreated view, re-observing the same LiveData,
            // does not handle the same scan a second time.
            model.qrCodeData.value = null
            // Decoded first so a percent-encoded payload such as "musicboxId%3D7" becomes
            // "musicboxId=7" before either parser sees it.
            val qrCodeString = URLDecoder.decode(qrCodeData, "UTF-8")
            // The query-style format is tried first; the colon format is tried only when the first
            // parser returns null, and if both fail nothing happens.
            val musicboxId = tryToReadMusicboxIdFromMuboQRCode(qrCodeString) ?: tryToReadMusicboxIdFromOldMuboQRCode(qrCodeString)

            if (musicboxId != null) {
                OpenAPICommunicator.shared.musicboxDescriptor(musicboxId) { musicbox, error ->
                    val currentView = isVisible && error != null

                    if(musicbox == null || currentView)
                        AlertDialogHelper.showCantFetchMusicboxInfoAlert(context) { }
                    else {
                        connectToMusicbox(musicbox)
                    }
                }
            }
        }

        // The overlay simply follows the view model's loading flag, shown while true and hidden
        // when false.
        model.isLoadingMusicboxes.observe(viewLifecycleOwner) { isLoadingMusicboxes ->
            if(isLoadingMusicboxes)
                LoadingOverlay.showLoadingOverlay(context, getString(R.string.background_message_loading_musicboxes))
            else
                LoadingOverlay.hideLoadingOverlay()
        }

        // Only the emptiness of the list is used here: an empty result shows the hint and any
        // entries hide it, while the location half of the pair is ignored.
        model.musicboxesInRange.observe(viewLifecycleOwner) { (musicboxesInRange, userLocation) ->
            activity?.runOnUiThread {
                binding.apply {
                    hintTextView.visibility = if(musicboxesInRange.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }

        // Reset to null after handling so the same selection is not acted on again when the
        // observer re-attaches to a recreated view.
        model.selectedMusicboxDescriptor.observe(viewLifecycleOwner) { selectedMusicboxDescriptor ->
            if(selectedMusicboxDescriptor != null) {
                didSelectMusicboxDescriptor(selectedMusicboxDescriptor)
                model.selectedMusicboxDescriptor.value = null
            }
        }

        binding.apply {
            myMusicboxButton.setOnClickListener(this@MusicboxSelectionFragment::onMyMusicboxButtonPressed)
            reloadButton.setOnClickListener(this@MusicboxSelectionFragment::reloadButtonTapped)
            becomePatronageButton.setOnClickListener(this@MusicboxSelectionFragment::becomePatronageButtonTapped)
            showQRCodeButton.setOnClickListener(this@MusicboxSelectionFragment::scanQRCodeButtonTapped)
            ownerImageButton.setOnClickListener(this@MusicboxSelectionFragment::onOwnerButtonPressed)

            moreMenuButton.setOnClickListener { moreMenuButtonTapped() }
            // mutate() gives each button its own drawable state, so the orange tint does not
            // spread to other users of the same image resource.
            binding.reloadButton.drawable.mutate().setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(reloadButton.context, R.color.orange), PorterDuff.Mode.SRC_IN))
            binding.showQRCodeButton.drawable.mutate().setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.orange), PorterDuff.Mode.SRC_IN))
            binding.becomePatronageButton.drawable.mutate().setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.orange), PorterDuff.Mode.SRC_IN))
            binding.ownerImageButton.drawable.mutate().setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.orange), PorterDuff.Mode.SRC_IN))
        }
        // Runs after the listeners are set so the stored-box layout gets its click handler
        // whenever a descriptor is stored.
        updateMyMusicboxView()


        if (locationManager == null) {
            locationManager = LocationManager(activity)
        }
        // The delegate is reassigned on every view creation so location callbacks reach this
        // fragment's onLastLocationDidChanged.
        locationManager!!.delegate = this

        // Built with childFragmentManager so the page fragments are owned by this fragment rather
        // than by the activity.
        binding.musicboxSelectionViewPager.adapter = MusicboxSelectionViewPagerAdapter(context, childFragmentManager, 0)
        binding.tabLayout.setupWithViewPager(binding.musicboxSelectionViewPager)

        // update our User if manager credentials are stored, otherwise create a new Guest User to talk to OpenAPI
        val managerAccount = credentialsDao.loadManagerAuthorizationAccount()
        // In both branches UserSnapshotManager.setup runs before updateUser, and the refreshed
        // user is not used here.
        if (managerAccount != null) {

            UserSnapshotManager.setup(managerAccount)

            // try to login and update User
            UserSnapshotManager.updateUser { user -> }
        }
        else {
            // request guest user
            OpenAPICommunicator.shared.requestGuestUserAuthorizationAccount(Musicbox.voterOrGuestId, Musicbox.currentDevice) { authorizationAccount, e ->

                if (authorizationAccount != null) {

                    UserSnapshotManager.setup(authorizationAccount)

                    // fetch current User
                    UserSnapshotManager.updateUser { user -> }
                }
            }
        }
    }

    /**
     * Parses the colon format: "com.prisaria.musicboxId:42" splits into two parts and yields "42";
     * any other prefix or part count yields null.
     */
    private fun tryToReadMusicboxIdFromOldMuboQRCode(qrCodeData: String): String? {
        // Trailing empty parts are dropped, so "com.prisaria.musicboxId:42:" still splits into two
        // parts. A value with more colons gives three or more parts and is rejected.
        val qrCodeExploded = qrCodeData.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return if (qrCodeExploded.size == 2 && qrCodeExploded[0] == "com.prisaria.musicboxId") {
            qrCodeExploded[1]
        } else {
            null
        }
    }

    /**
     * Takes the text after the first "musicboxId=" up to the next "&": "musicboxId=42&lang=en"
     * yields "42"; a missing marker or an empty value yields an empty string, which becomes null.
     */
    private fun tryToReadMusicboxIdFromMuboQRCode(qrCodeData: String): String? {
        val musicboxId = qrCodeData.substringAfter("musicboxId=", "").substringBefore("&")
        return musicboxId.ifEmpty {
            null
        }
    }

    // Shows the Permissions View in Settings
    private fun showPermissionsView() {
        // Opens the system details page for this app's package, where the user can grant location
        // permission by hand after choosing never to be asked again.
        val intentSettings = Intent()
        intentSettings.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intentSettings.data = Uri.fromParts("package", activity?.packageName, null)
        startActivity(intentSettings)
    }

    override fun onStart() {
        super.onStart()


        // Paired with removeLocationUpdates in onStop, so location callbacks only arrive while the
        // fragment is started.
        locationManager!!.startLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        locationManager!!.removeLocationUpdates()
    }

    /**
     * Skipped during a connection attempt; a null location is passed on unchanged to the view
     * model.
     */
    private fun loadMusicboxes(userLocation: Location?) {
        if (isConnecting) {
            return
        }

        model.loadMusicboxesInRange(userLocation)
    }

    /**
     * On success the account is saved as a manager account and ConnectedActivity starts with
     * CLEAR_TASK and NEW_TASK, so back does not return here; on failure the overlay is hidden and
     * the connect dialog shown.
     */
    private fun connectToMusicBox(authorizationAccount: AuthorizationAccount) {
        LoadingOverlay.showLoadingOverlay(context, getString(R.string.connecting_loading_overlay_message), "LineScalePulseOutIndicator")

        UserSnapshotManager.updateUser { user ->
            loginToMusicbox(authorizationAccount) { authorizationAccount, error ->
                if (error == null) {
                    credentialsDao.saveAccount(authorizationAccount as ManagerAuthorizationAccount)
                    startConnectedActivity(ClientType.musicboxAndroid, flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    LoadingOverlay.hideLoadingOverlay()
                    AlertDialogHelper.showCannotConnectDialog(context)
                }
            }
        }
    }

    /**
     * A null PIN is sent because the manager client type carries the username and password; any
     * API error is rewrapped as an Error holding only its message.
     */
    private fun loginToMusicbox(
        authorizationAccount: AuthorizationAccount,
        completion: (AuthorizationAccount?, Error?) -> Unit
    ) {
        MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(
            pin = null,
            clientType = MusicboxConnectionClientType.Musicbox(authorizationAccount.username, authorizationAccount.password),
            currentDevice = Musicbox.currentDevice
        ) { authorizationAccount, error ->
            if(error == null) {
                completion(authorizationAccount, null)
            } else {
                completion(null, Error(error.message))
            }
        }
    }

    /**
     * Public boxes connect with no PIN; private boxes open the PIN dialog, which calls the
     * (musicboxId, pin) overload once text is entered.
     */
    private fun connectToMusicbox(musicboxDescriptor: MusicboxDescriptor) {
        if (musicboxDescriptor.isPublic) {
            connectToMusicbox(musicboxDescriptor.musicboxId, null)
        }
        else {
            showEnterPinDialog(musicboxDescriptor.musicboxId)
        }
    }

    /**
     * A guest account is requested first; when one arrives the snapshot is set up and the user
     * refreshed before voter authorization, and when none arrives voter authorization still
     * proceeds.
     */
    private fun connectToMusicbox(musicboxId: String, pin: String?) {
        if (isConnecting) {
            return
        }
        LoadingOverlay.showLoadingOverlay(context, getString(R.string.connecting_loading_overlay_message), "LineScalePulseOutIndicator")

        // make sure, we have guest authorization first. if not login new user
        val voterOrGuestId: String = Musicbox.voterOrGuestId

        val username = String(
            Base64.decode(getAccount(), 0),
            Charsets.UTF_8
        )
        val password = String(Base64.decode(getKey(), 0), Charsets.UTF_8)


        // Set only after the early-return check and the overlay, so an attempt already in progress
        // keeps its own overlay untouched.
        isConnecting = true
        OpenAPICommunicator.shared.requestGuestUserAuthorizationAccount(voterOrGuestId, Musicbox.currentDevice) { authorizationAccount, error ->
            if (authorizationAccount != null) {
                UserSnapshotManager.setup(authorizationAccount)
                UserSnapshotManager.updateUser {
                    authenticateVoterAndStartConnectedActivity(pin, musicboxId, voterOrGuestId, this)
                }
            } else {
                authenticateVoterAndStartConnectedActivity(pin, musicboxId, voterOrGuestId, this)
            }
        }
    }

    /**
     * Both are implemented in the native "keys" library, which the companion initializer loads
     * when the class is first initialized.
     */
    external fun getAccount(): String
    external fun getKey(): String

    companion object {
        /**
         * Sent with the camera request, but onRequestPermissionsResult identifies the camera grant
         * by permission name, not by this code.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 4321

        // Loads the native 'keys' library
        init {
            System.loadLibrary("keys")
        }
    }

    /**
     * Clears isConnecting and hides the overlay before branching; error messages
     * "Unauthorized_401" or "Conflict_409" reopen the PIN dialog, and any other error shows the
     * cannot-connect dialog.
     */
    private fun authenticateVoterAndStartConnectedActivity(pin: String?, musicboxId: String, voterOrGuestId: String, currentActivity: MusicboxSelectionFragment) {

        MusicboxAuthorizationAPI.shared.requestAuthorizationAccount(
            pin = pin,
            clientType = MusicboxConnectionClientType.Voter(musicboxId, voterOrGuestId),
            currentDevice = Musicbox.currentDevice) { authorizationAccount, error ->

            isConnecting = false

            LoadingOverlay.hideLoadingOverlay()
            if (error != null) {
                when (error.message) {
                    "Unauthorized_401", "Conflict_409" ->
                        showEnterPinDialog(musicboxId)
                    else ->
                        AlertDialogHelper.showCannotConnectDialog(currentActivity.context)
                }
            }
            else {
                // No task flags are passed on this path, so this screen stays beneath
                // ConnectedActivity.
                credentialsDao.saveAccount(authorizationAccount as VoterAuthorizationAccount)

                startConnectedActivity(ClientType.voterAndroid)
            }
        }
    }
    /**
     * The client type goes in as its enum name; flags replace the intent's flags only when given,
     * and the overlay is hidden after the push.
     */
    private fun startConnectedActivity(clientType: ClientType, flags: Int? = null) {
        val intent = Intent(activity, ConnectedActivity::class.java)
        intent.putExtra("clientType", clientType.name)
        flags?.let { intent.flags = it }

        activity?.push(intent)
        LoadingOverlay.hideLoadingOverlay()
    }

    private fun didSelectMusicboxDescriptor(musicboxDescriptor: MusicboxDescriptor) {
        // A range of 0.0 means no location check is needed; for example, range 50.0 without
        // location permission shows the permission dialog and stops here, while range 0.0 connects
        // without asking.
        if(musicboxDescriptor.connectionRange != 0.0 && locationManager!!.currentPermission() != PackageManager.PERMISSION_GRANTED) {
            AlertDialogHelper.showPermissionNeededDialog(context,
                getString(R.string.needs_location_auth_alert_title),
                getString(R.string.needs_location_auth_alert_message)) {
                    neverAsk -> if(neverAsk) { showPermissionsView() }
            }
            return
        }

        // With permission granted, a box with a range is joined only if the last known location is
        // within that range.
        if (musicboxDescriptor.connectionRange == 0.0 || isMusicboxInRange(musicboxDescriptor)) {
            connectToMusicbox(musicboxDescriptor)
        } else {
            AlertDialogHelper.showNotInMusicboxRangeDialog(context)
        }
    }

    private fun showEnterPinDialog(musicboxId: String) {
        AlertDialogHelper.showPinEnteredDialog(context, object : AlertDialogHelper.OnTextEnteredListener {
            override fun textEntered(pin: String) {
                connectToMusicbox(musicboxId, pin)
            }

            override fun canceled() {}
        })
    }

    /**
     * For example, range 100.0 with a distance of 80 returns true and 120 returns false; a missing
     * user or box location returns false.
     */
    private fun isMusicboxInRange(musicboxDescriptor: MusicboxDescriptor): Boolean {
        if(musicboxDescriptor.connectionRange == 0.0) {
            return true
        }

        val userLocation = locationManager?.lastLocation
        val musicboxLocation = musicboxDescriptor.location

        if (userLocation != null && musicboxLocation != null) {
            val geoLoc = GeoLoc(userLocation)
            val distanceInMeters = musicboxLocation.distanceFrom(geoLoc)

            return distanceInMeters <= musicboxDescriptor.connectionRange
        }
        return false
    }

    /**
     * Exactly one of the button and the stored-box layout is visible, depending on whether a last
     * login descriptor exists.
     */
    private fun updateMyMusicboxView() {
        val musicboxDescriptor = LastMusicboxLoginStore.shared.lastStoredDescriptor()
        binding.myMusicboxButton.visibility = if (musicboxDescriptor == null) View.VISIBLE else View.GONE
        binding.myMusicboxLayout.visibility = if (musicboxDescriptor != null) View.VISIBLE else View.GONE

        if (musicboxDescriptor == null) {
            return
        }

        val artwork = ArtworkFinder.getDrawableForMusicboxArtwork(musicboxDescriptor.musicboxArtwork)
        binding.myMusicboxArtworkImageView.setImageDrawable(artwork)
        binding.myMusicboxMusicboxName.text = musicboxDescriptor.name
        // Tapping the stored box opens the same login flow as the button.
        binding.myMusicboxLayout.setOnClickListener { v: View ->
            onMyMusicboxButtonPressed(
                v
            )
        }
    }

    /**
     * After confirmation the stored account and last login are removed, and the view refresh
     * brings the button back in place of the stored-box layout.
     */
    private fun onOwnerButtonPressed(view: View) {
        AlertDialogHelper.showConfirmRemoveLogindataDialog(context) { willRemove ->
            if (willRemove) {
                CredentialsDao().deleteAccount()
                LastMusicboxLoginStore.shared.clear()
                updateMyMusicboxView()
            }
        }
    }

    private fun communityButtonTapped() {
        val action = MusicboxSelectionFragmentDirections.actionMusicboxSelectionToCommunityFragment()
        findNavController().navigate(action)
    }

    private fun moreProfileButtonTapped() {
        val action = MusicboxSelectionFragmentDirections.actionMusicboxSelectionToProfileFragment()
        findNavController().navigate(action)
    }

    private fun moreAppsButtonTapped() {
        val action = MusicboxSelectionFragmentDirections.actionMusicboxSelectionToMoreAppsFragment()
        findNavController().navigate(action)
    }

    /**
     * A new popup is built on each tap; each item navigates first and then dismisses the popup.
     */
    private fun moreMenuButtonTapped() {
        // Create the PopupWindow instance
        val popupWindow = PopupWindow(requireContext())

        // Inflate the layout for the PopupWindow content
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val menuView = inflater.inflate(R.layout.musicbox_selection_actionbar_popup_window, null)

        // Find the menu item buttons within menuView
        val communityMenuItem = menuView.findViewById<Button>(R.id.showCommunity)
        val moreAppsMenuItem = menuView.findViewById<Button>(R.id.showMoreAppsMenuItem)
        val profileMenuItem = menuView.findViewById<Button>(R.id.showProfileMenuItem)

        // Set click listeners on the menu items
        communityMenuItem.setOnClickListener {
            communityButtonTapped() // Perform the desired action
            popupWindow.dismiss() // Dismiss the PopupWindow
        }

        moreAppsMenuItem.setOnClickListener {
            moreAppsButtonTapped() // Perform the desired action
            popupWindow.dismiss() // Dismiss the PopupWindow
        }

        profileMenuItem.setOnClickListener {
            moreProfileButtonTapped() // Perform the desired action
            popupWindow.dismiss() // Dismiss the PopupWindow
        }

        // Set the content view for the PopupWindow
        popupWindow.contentView = menuView

        // Set other properties of the PopupWindow if needed
        popupWindow.isFocusable = true

        // The 250 dp width and the 16 dp horizontal offset are converted to pixels for the current
        // display.
        val widthInPixel = 250.pxForDp(requireContext())
        popupWindow.width = widthInPixel
        popupWindow.setBackgroundDrawable(null)

        // Show the PopupWindow below the moreMenuButton
        popupWindow.showAsDropDown(binding.moreMenuButton, 16.pxForDp(requireContext()), 0)
    }

    /**
     * If camera access is already granted the scanner opens at once; otherwise it opens from
     * onRequestPermissionsResult once granted.
     */
    private fun checkPermissions() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            )
        } else {
            showScanQRCodeAction()
        }
    }

    private fun showScanQRCodeAction() {
        findNavController().navigate(R.id.action_musicboxSelection_to_decoderFragment)
    }

    fun becomePatronageButtonTapped(view: View) {
        findNavController().navigate(R.id.action_musicboxSelection_to_becomePatronageFragment)
    }

    fun scanQRCodeButtonTapped(view: View) {
        checkPermissions()
    }

    private fun reloadButtonTapped(sender: View) {
        val userLocation = locationManager?.lastLocation
        loadMusicboxes(userLocation)
    }

    /**
     * Walks permissions and grantResults in step using the index i; only a granted camera
     * permission opens the scanner, and a denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var i = 0
        for (permission in permissions) {
            val grantResult = grantResults[i]
            if (permission == Manifest.permission.CAMERA) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    showScanQRCodeAction()
                }
            }
            i++
        }
    }

    /**
     * The progress bar and the patron button swap visibility, so only one of them shows at a time.
     */
    private fun showPatronProgressBar(showProgressBar: Boolean) {
        binding.patronServiceProgressBar.visibility = if (showProgressBar) View.VISIBLE else View.GONE
        binding.becomePatronageButton.visibility = if (showProgressBar) View.GONE else View.VISIBLE
    }

    /**
     * Passes the result key that the listener in onCreate waits on, so the login screen's account
     * comes back here.
     */
    fun onMyMusicboxButtonPressed(view: View) {
        val action = MusicboxSelectionFragmentDirections.actionMusicboxSelectionToLogin("myMusicboxLoginAuthorizationAccount")
        findNavController().navigate(action)
    }

    /**
     * Only the first fix loads boxes, while model.lastLocation is still null; later fixes are just
     * stored, and because the model is activity-scoped a recreated view does not reload
     * automatically.
     */
    override fun onLastLocationDidChanged(lastLocation: Location) {
        if(model.lastLocation == null) {
            loadMusicboxes(lastLocation)
        }

        model.lastLocation = lastLocation
    }
}
