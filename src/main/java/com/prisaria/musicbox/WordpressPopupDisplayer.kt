/*
 * Checks on a background thread whether a language-specific web page answers with HTTP 200. If it
 * does, the page opens in SimpleWebViewActivity through the application context. The two public
 * methods differ only in which page they probe and whether the page may be closed. Each first
 * finishes any held popup, then reports through an optional callback whether a page was shown. The
 * callback and the activity launch both run on the short-lived background thread, not on the
 * caller's thread.
 */
package com.prisaria.musicbox

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import com.prisaria.musicbox.activities.SimpleWebViewActivity
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class WordpressPopupDisplayer {

    // Requests the url on a background thread and reports whether it answered with HTTP 200
    private fun checkWebsite(httpUrl: String, completion : (Boolean) -> Unit) {
        // The URL is built before the thread starts, so a malformed address throws on the caller's
        // thread instead of reporting false.
        val url = URL(httpUrl)

        val urlRequestQueue = HandlerThread("checkWebsite")
        urlRequestQueue.start()
        Handler(urlRequestQueue.looper).post {
            try {
                val con: HttpURLConnection = url.openConnection() as HttpURLConnection
                // Quitting here does not interrupt this block; the looper stops once the block
                // returns, so each check's thread handles exactly one request.
                urlRequestQueue.quit()
                // disconnect runs even if reading the status throws, and that exception falls to
                // the catch below; any other status, such as 404, gives false.
                val isOk = try { con.responseCode == 200 } finally { con.disconnect() }
                return@post completion(isOk)
            } catch (exception: Exception) {
                return@post completion(false)
            }
        }
    }

    private val blockPopupUrl: String
        get() {
            var caclulatedLang = "en"
            // Only a device language of "de" selects the German page; any other, such as "fr",
            // gets the English one.
            val languageCode = Locale.getDefault().language
            if (languageCode == "de") {
                caclulatedLang = "de"
            }
            return if (caclulatedLang == "de") "https://www.popup-site.example/de/musicbox-app-block-seite" else "https://www.popup-site.example/musicbox-app-block-page"
        }

    private val newsPopupUrl: String
        get() {
            var caclulatedLang = "en"
            val languageCode = Locale.getDefault().language
            if (languageCode == "de") {
                caclulatedLang = "de"
            }
            return if (caclulatedLang == "de") "https://www.popup-site.example/de/musicbox-app-news-seite" else "https://www.popup-site.example/musicbox-app-news-page"
        }

    var activePopup : Activity? = null

    private fun closeActivePopup() {
        activePopup?.finish()
    }

    fun showBlockAppPopopIfNeeded(completion: ((Boolean) -> Unit)?) {
        closeActivePopup()

        checkWebsite(blockPopupUrl) { hasWebsite ->
            if (hasWebsite) {
                showWebViewWithUrl(
                    url = blockPopupUrl,
                    shouldBeClosable = false
                )
                completion?.let { it(true) }
            } else {
                completion?.let { it(false) }
            }
        }
    }

    fun showAppNewsPopopIfNeeded(completion: ((Boolean) -> Unit)? = null) {
        closeActivePopup()

        checkWebsite(newsPopupUrl) { hasWebsite ->
            if (hasWebsite) {
                showWebViewWithUrl(
                    url = newsPopupUrl,
                    shouldBeClosable = true
                )
                completion?.let { it(true) }
            } else {
                completion?.let { it(false) }
            }
        }
    }

    private fun showWebViewWithUrl(url: String, title : String? = null, shouldBeClosable : Boolean) {
        val intent = Intent(Musicbox.appContext, SimpleWebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("shouldBeClosable", shouldBeClosable)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        Musicbox.appContext.startActivity(intent)
    }

    companion object {
        val shared = WordpressPopupDisplayer()
    }
}
