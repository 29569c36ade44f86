/*
 * Shows a single web page in a WebView with JavaScript enabled and a loading spinner, optionally
 * with no way to close it. onCreate reads the url and shouldBeClosable extras, then registers the
 * activity with WordpressPopupDisplayer as the active popup. shouldBeClosable then controls both
 * the close button's visibility and back navigation.
 */
package com.prisaria.musicbox.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.prisaria.musicbox.WordpressPopupDisplayer
import com.prisaria.musicbox.databinding.ActivitySimpleWebViewBinding

class SimpleWebViewActivity : AppCompatActivity() {

	private lateinit var binding: ActivitySimpleWebViewBinding

	var shouldBeClosable = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		binding = ActivitySimpleWebViewBinding.inflate(layoutInflater)
		setContentView(binding.root)

		binding.webView.settings.javaScriptEnabled = true
		binding.webView.webViewClient = object : WebViewClient() {
			override fun onPageFinished(view: WebView?, url: String?) {
				// The page can finish loading after the activity is finishing or destroyed, so the
				// spinner is only touched while the activity is still alive.
				if (this@SimpleWebViewActivity.isDestroyed.not() && this@SimpleWebViewActivity.isFinishing.not()) {
					binding.loadingProgressBar.visibility = View.GONE
				}
			}
		}

		if (intent.hasExtra("url")) {
			val url = intent.extras?.get("url") as String
			binding.loadingProgressBar.visibility = View.VISIBLE
			binding.webView.loadUrl(url)
		}

		if (intent.hasExtra("shouldBeClosable")) {
			// The extra must hold a Boolean, or this cast throws.
			this.shouldBeClosable = intent.extras?.get("shouldBeClosable") as Boolean
		}

		if (shouldBeClosable == false) {
			binding.closeButton.visibility = View.GONE
		}

		WordpressPopupDisplayer.shared.activePopup = this
	}

	override fun onBackPressed() {
		if (shouldBeClosable == true) {
			super.onBackPressed();
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			android.R.id.home -> {
				// Routing the up button through onBackPressed makes it obey shouldBeClosable as
				// well.
				onBackPressed()
				return true
			}
		}
		return super.onOptionsItemSelected(item)
	}

	fun onCloseButtonTapped(view: View) {
		finish()
	}
}
