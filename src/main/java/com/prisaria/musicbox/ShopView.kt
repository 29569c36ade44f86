/*
 * Compose screen for buying coin packages. The caller owns the loading and purchase flags and the
 * product map and passes them in; the view only reports taps through buyCoinsPackageTapped.
 * PurchaseButtonContent builds the label of a purchase button from an offer's formatted price.
 */
package com.prisaria.musicbox

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.android.billingclient.api.ProductDetails
import com.prisaria.musicbox.ui.font_size.normalFontSize
import com.prisaria.musicbox.ui.theme.MuboTheme

/**
 * Coin packages as a list; a spinner replaces it while products load or a purchase runs, so no
 * second purchase can start.
 */
@Composable
fun ShopView(
    navController: NavController,
    isLoading: Boolean,
    purchaseIsRunning: Boolean,
    products: Map<String, ProductDetails>,
    buyCoinsPackageTapped: (ProductDetails) -> Unit
) {
    MuboTheme {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Shop") },
                    actions = {
                        Button(onClick = { navController.navigateUp() }) {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                )
            }
        ) { paddingValues ->
            Box(modifier = Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.Center) {
                // Checked on each recomposition; once both flags are false, the list returns with
                // the products currently passed in.
                if (isLoading || purchaseIsRunning) {
                    CircularProgressIndicator(color = colorResource(id = R.color.orange))
                } else {
                    LazyColumn(horizontalAlignment = Alignment.CenterHorizontally) {
                        // The map becomes a list of its entries in the map's iteration order.
                        // ProductItem receives each id-to-details entry together with the tap
                        // callback.
                        items(products.entries.toList()) { ProductItem(it, buyCoinsPackageTapped) }
                    }
                }
            }
        }
    }
}

/**
 * Button label for a one-time offer: the Play Billing formattedPrice, which already carries the
 * currency, is inserted into the purchase_confirm_button string.
 */
@Composable
fun PurchaseButtonContent(offerDetails: ProductDetails.OneTimePurchaseOfferDetails) {
    Text(
        text = stringResource(R.string.purchase_confirm_button, offerDetails.formattedPrice),
        color = colorResource(id = R.color.white),
        fontSize = normalFontSize
    )
}
