/*
 * Shows a QR code scanner as a modal screen and hands the first decoded text to the
 * activity-scoped StartActivityViewModel, then closes itself. The camera runs only between
 * onResume and onPause. The done button closes the screen without delivering anything.
 */
package com.prisaria.musicbox

import android.graphics.PointF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController

import com.dlazaro66.qrcodereaderview.QRCodeReaderView
import com.prisaria.musicbox.activities.StartActivityViewModel
import com.prisaria.musicbox.databinding.ActivityDecoderBinding

class DecoderFragment : ModalAnimatedFragment<ActivityDecoderBinding>(), QRCodeReaderView.OnQRCodeReadListener {
    private val model: StartActivityViewModel by activityViewModels()
    /**
     * The reader can call back for many frames while a code stays in view, so this flag makes sure
     * only the first result is sent and only one navigateUp is made.
     */
    private var codeHandled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityDecoderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.qrdecoderview.setOnQRCodeReadListener(this)

        binding.qrdecoderview.setQRDecodingEnabled(true)
        // The autofocus interval is in milliseconds, so 2000L refocuses every two seconds.
        binding.qrdecoderview.setAutofocusInterval(2000L)
        binding.qrdecoderview.setTorchEnabled(true)
        binding.qrdecoderview.setBackCamera()

        binding.doneImageButton.setOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * Because the view model is activity-scoped, the screen that opened this scanner can read the
     * text after navigating back.
     */
    override fun onQRCodeRead(text: String, points: Array<PointF>) {
        if (codeHandled) return
        codeHandled = true
        model.updateqrCodeData(text)
        findNavController().navigateUp()
    }

    override fun onResume() {
        super.onResume()
        binding.qrdecoderview.startCamera()
    }

    override fun onPause() {
        super.onPause()
        binding.qrdecoderview.stopCamera()
    }
}
