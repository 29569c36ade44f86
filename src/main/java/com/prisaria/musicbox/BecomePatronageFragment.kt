/*
 * Shows the patron purchase screen, where the user can buy or restore a patron purchase through
 * the Play Billing library and see whether they are already a patron. On view creation it shows a
 * spinner and builds a PatronService with a purchase listener and a connection listener. When
 * billing setup finishes, setupUI draws either the active badge or a buy button with the product
 * price. Purchase results are consumed one by one, saved to CredentialsDao, and then redrawn by
 * setupUI. All coroutines run on the main dispatcher under the fragment's own Job, so UI updates
 * after suspend calls happen on the main thread.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.prisaria.musicbox.activities.WelcomeActivity
import com.prisaria.musicbox.databinding.ActivityBecomePatronageBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

class BecomePatronageFragment : ModalAnimatedFragment<ActivityBecomePatronageBinding>(), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Assigned in onViewCreated; setupUI and the button handlers read it, so using it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var patronService: PatronService
    private val job = Job()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActivityBecomePatronageBinding.inflate(inflater, container, false)
        val navController = findNavController()

        with (binding) {
            toolbar.doneButton.setOnClickListener { navController.navigateUp() }
            buyButton.setOnClickListener { onBuyButtonTapped() }
            restoreButton.setOnClickListener { onRestoreButtonTapped() }
            watchTourAgainButton.setOnClickListener { showTourAgainButtonTapped() }
            // Returning from inside the with block returns root from onCreateView itself.
            return root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds the system bar top and bottom insets as padding, keeps the existing left and right
        // padding, and consumes the insets so child views do not apply them again.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, systemInsets.top, v.paddingRight, v.paddingBottom)
            v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemInsets.bottom)
            WindowInsetsCompat.CONSUMED
        }
        // The spinner stays up until setupUI hides it after billing setup finishes.
        binding.progressBar.visibility = View.VISIBLE
        patronService = PatronService.with(view.context)
            .add { billingResult, purchases ->
                launch {
                    when (val responseCode = billingResult.responseCode) {
                        BillingClient.BillingResponseCode.OK -> {
                            // An OK result with no purchases returns without calling setupUI, so
                            // the screen keeps its current state.
                            if (purchases == null) { return@launch }
                            purchases.forEach { purchase ->
                                val consumeResult = patronService.consumePurchase(purchase)
                                consumeResult?.let {
                                    // The patron flag is true only when consuming returned OK, so
                                    // a failed consume saves false.
                                    val userIsPatron = consumeResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK
                                    CredentialsDao.shared.saveIsPatron(userIsPatron)
                                    setupUI()
                                }
                            }
                        }
                        // The purchase already exists, so treat it like a restore
                        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                            onRestoreButtonTapped()
                        }
                        else -> { setupUI() }
                    }
                }
            }
            .add(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {}
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    launch {
                        setupUI()
                    }
                }
            })
            .build()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.actionbar_modal_right, menu)
    }

    private suspend fun setupUI() {
        // Results that arrive while the fragment is not visible leave the views untouched.
        if (!isVisible) { return }
        // A known patron skips the product query and hides every action and the spinner.
        if (CredentialsDao.shared.isUserPatron) {
            with(binding) {
                patronageImageView.setImageDrawable(ContextCompat.getDrawable(patronageImageView.context, R.drawable.patron_badge_active))
                becomePatronTitleTextView.text = getString(R.string.patron_label_text_isPatron)
                becomePatronDescriptionTextView.text = getString(R.string.patron_description_label_text_isPatron)
                buyButton.visibility = View.GONE
                restoreButton.visibility = View.GONE
                progressBar.visibility = View.GONE
            }
            return;
        }
        with(binding) {
            becomePatronTitleTextView.text = getString(R.string.patron_label_text_isNoPatron)
            becomePatronDescriptionTextView.text = getString(R.string.patron_description_label_text_isNoPatron)
        }
        // A null result means no product is available: the buy button is disabled with a
        // not-available label and restore is hidden.
        val skuDetails = patronService.querySkuDetails()
        if (skuDetails != null) {
            binding.buyButton.isEnabled = true
            binding.buyButton.text = getString(R.string.purchase_confirm_button, skuDetails.price)
            binding.restoreButton.visibility = View.VISIBLE
        }
        else {
            binding.restoreButton.visibility = View.GONE
            binding.buyButton.isEnabled = false
            binding.buyButton.text = getString(R.string.purchase_not_available_title)
        }
        binding.buyButton.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
    }

    private fun showTourAgainButtonTapped() {
        val startIntent = Intent(activity, WelcomeActivity::class.java)
        // If the fragment has no activity, nothing starts.
        activity?.runOnUiThread {
            activity?.startActivity(startIntent)
        }
    }

    /**
     * The buttons stay hidden until the purchase listener calls setupUI again.
     */
    private fun onBuyButtonTapped() {
        with(binding) {
            buyButton.visibility = View.GONE
            restoreButton.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
        }
        launch {
            // The cast throws if the fragment is no longer attached to an activity.
            patronService.launchBillingFlow(activity as Activity)
        }
    }

    fun onRestoreButtonTapped() {
        binding.progressBar.visibility = View.VISIBLE
        launch {
            val userIsPatron = patronService.isUserPatron()
            // Only a true result is saved, so a failed restore never clears an existing patron
            // flag.
            if (userIsPatron) { CredentialsDao.shared.saveIsPatron(userIsPatron) }
            setupUI()
        }
    }
}
