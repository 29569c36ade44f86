/*
 * Lists the Hue bridges that the Hue SDK singleton has found, connects to the one the user taps,
 * then closes. Any menu item dismisses the screen without connecting.
 */
package com.prisaria.musicbox.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.prisaria.muboClientKit.extensions.dissmiss
import com.prisaria.musicbox.R
import com.prisaria.musicbox.hue.AccessPointListAdapter
import com.philips.lighting.hue.sdk.PHAccessPoint
import com.philips.lighting.hue.sdk.PHHueSDK

class HueBridgeSelectionActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    lateinit var adapter: AccessPointListAdapter

    private fun getPHHueSDK(): PHHueSDK {
        return PHHueSDK.getInstance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hue_bridge_selection)
        title = getString(R.string.selectBridge)

        val accessPointList = findViewById<View>(R.id.bridge_list) as ListView
        // The list holds the access points found when the screen is created.
        adapter = AccessPointListAdapter(this, getPHHueSDK().getAccessPointsFound())
        accessPointList.adapter = adapter
        accessPointList.onItemClickListener = this
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.cancelable_actionbar_modal_right, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every menu item, whatever its id, calls dissmiss before the default handling.
        dissmiss()
        return super.onOptionsItemSelected(item)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = adapter.getItem(position)
        val accessPoint = item as PHAccessPoint

        // Tapping a bridge that is already connected does nothing and leaves the screen open; only
        // starting a new connection closes it.
        if (!this.getPHHueSDK().isAccessPointConnected(accessPoint)) {
            getPHHueSDK().connect(accessPoint)

            finish()
        }
    }
}
