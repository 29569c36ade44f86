/*
 * Renders a QR code for the link that connects to the current musicbox, frames it with a title and
 * a logo, and lets the user share it as a PNG. qrCode builds the raw code from the snapshot's
 * musicboxId, and drawTextToBitmap places it on a larger white canvas. onViewCreated builds this
 * image once, shows it, and reuses it for every share. Sharing first calls save to write the
 * bitmap into the cache, then exposes that same file through a FileProvider URI. The directory and
 * file name in save and in the click handler must therefore stay identical.
 */
package com.prisaria.musicbox.settings

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import com.prisaria.muboClientKit.models.MusicboxConnection
import com.prisaria.musicbox.BaseBindingFragment
import com.prisaria.musicbox.Musicbox
import com.prisaria.musicbox.R
import com.prisaria.musicbox.activities.ConnectedActivity
import com.prisaria.musicbox.databinding.ActivityQrcodeBinding
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.glxn.qrgen.android.QRCode

class QRCodeFragment: BaseBindingFragment<ActivityQrcodeBinding>() {

    val musicboxConnection: MusicboxConnection get() = (activity as ConnectedActivity).musicboxConnection

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ActivityQrcodeBinding.inflate(inflater, container, false)
        val navController = findNavController()
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        binding.toolbar.toolbar.setupWithNavController(navController, appBarConfiguration)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Top and bottom padding follow the system bars. The second setPadding reads the top
        // padding the first call just set, and returning CONSUMED stops the insets from reaching
        // child views.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(view.paddingLeft, systemBarsInsets.top, view.paddingRight, view.paddingBottom)
            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, systemBarsInsets.bottom)
            WindowInsetsCompat.CONSUMED
        }

        val qrCodeBitmap = qrCode()
        binding.qrCodeImageView.setImageBitmap(qrCodeBitmap)

        binding.shareButton.setOnClickListener {

            save(qrCodeBitmap)

            val shareDir = File(activity?.cacheDir, "images")
            val shareFile = File(shareDir, "qrCode.png")

            // The authority must be the one the app's FileProvider is registered under, and
            // shareFile must name the file save just wrote under cacheDir/images.
            val contentUri = FileProvider.getUriForFile(
                requireContext(),
                "com.prisaria.musicbox.fileprovider",
                shareFile
            )
            if (contentUri != null) {
                val shareIntent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // The read grant lets the receiving app open the content URI without file
                    // permissions of its own.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    setDataAndType(contentUri, activity?.contentResolver?.getType(contentUri))
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                }
                startActivity(Intent.createChooser(shareIntent, getString(R.string.qr_code_share_button_title)))
            }

        }

    }

    private fun qrCode(): Bitmap {

        val connectLink = Musicbox.createConnectConnectToMusicboxLink(musicboxConnection.snapshot.musicboxId).toString()

        // The background colour is fully transparent, so the white canvas drawn later shows
        // through between the black modules.
        val rawBitmap = QRCode
            .from(connectLink)
            .withSize(1400, 1400)
            .withColor(Color.parseColor("#FF000000"), Color.parseColor("#00000000"))
            .bitmap()

        return drawTextToBitmap(requireContext(), rawBitmap, getString(R.string.qr_code_title))
    }

    private fun drawTextToBitmap(context: Context, bitmap: Bitmap, text: String): Bitmap {

        val musiboxLogoDrawable = BitmapFactory.decodeResource(context.resources, R.drawable.qrcode_logo)

        val size = 300

        val scaledMuboLogoDrawable = Bitmap.createScaledBitmap(musiboxLogoDrawable, size, size, true)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.rgb(61, 61, 61)
            textSize = 130f
        }
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        val bitmapConfig = bitmap.config ?: Bitmap.Config.ARGB_8888

        val verticalPadding = 150
        val topPadding = 677

        val middlePadding = 150

        val bottomPadding = 677
        // With the 1400-pixel code the canvas is 2480 wide and 3354 plus the text height tall.
        // From the top, that is 677 above the code, the code, 150 down to the text baseline, the
        // text, 150, the 300-pixel logo, then 677 below.
        val finalBitmap = Bitmap.createBitmap(
            bitmap.width + 1080,
            bitmap.height + bounds.height() + scaledMuboLogoDrawable?.height!! + verticalPadding + topPadding + middlePadding + bottomPadding,
            bitmapConfig
        )
        val canvas = Canvas(finalBitmap)
        canvas.drawColor(ContextCompat.getColor(requireContext(), R.color.white))
        // Centred horizontally: (2480 − 1400) / 2 = 540 pixels from the left edge.
        canvas.drawBitmap(bitmap, ((finalBitmap.width - bitmap.width) / 2).toFloat(), topPadding.toFloat(), paint)
        val x = (finalBitmap.width - bounds.width()) / 2
        // y is the text baseline: the code ends at 677 + 1400 = 2077, so the baseline sits at
        // 2227.
        val y = bitmap.height + verticalPadding + topPadding
        canvas.drawText(text, x.toFloat(), y.toFloat(), paint)

        canvas.drawBitmap(scaledMuboLogoDrawable,((finalBitmap.width - scaledMuboLogoDrawable.width) / 2).toFloat(), (y + bounds.height() + middlePadding).toFloat(), paint)

        return finalBitmap
    }

    private fun save(bitmap: Bitmap) {

        try {
            val mydir = File(activity?.cacheDir, "images")
            mydir.mkdirs()
            val filename = "qrCode.png"
            val outputStream = FileOutputStream(mydir.toString() + "/" + filename)
            // PNG is lossless, so the quality value of 100 has no effect. IO errors are only
            // printed, and the share handler carries on afterwards.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

}
