/*
 * Shows one billing product as a centered card with an icon, its title and description, and then
 * either a purchase button or a not-available notice. Only the map entry's value is read. Tapping
 * the button passes that same ProductDetails back through productTapped, so the caller runs the
 * purchase.
 */
package com.prisaria.musicbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.android.billingclient.api.ProductDetails
import com.prisaria.musicbox.ui.font_size.largeFontSize
import com.prisaria.musicbox.ui.font_size.normalFontSize

@Composable
fun ProductItem(
    entry: Map.Entry<String, ProductDetails>,
    productTapped: (ProductDetails) -> Unit
) {
    Column(
        modifier = Modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Only the product whose id equals BillingClientWrapper.coinsPackage1Key gets its own
        // icon; all others use the shared coin icon.
        Image(
            painter = if (entry.value.productId == BillingClientWrapper.coinsPackage1Key) painterResource(
                id = R.drawable.coins_package1_icon
            ) else painterResource(id = R.drawable.mubo_coin_icon),
            contentDescription = null,
            modifier = Modifier.height(75.dp)
        )
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Drop the " (mubo)" suffix from the store product title
            Text(
                text = entry.value.title.replace(
                    " (mubo)",
                    ""
                ),
                fontSize = largeFontSize,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
            Text(
                text = entry.value.description,
                textAlign = TextAlign.Center
            )
        }
        // A null offer means the product has no one-time purchase offer, and that decides which
        // branch below is drawn.
        val offerDetails: ProductDetails.OneTimePurchaseOfferDetails? =
            entry.value.oneTimePurchaseOfferDetails

        // The let block returns the Unit from Button, which is non-null, so the elvis text appears
        // only when offerDetails is null. As a result, a product with no offer never gets a
        // tappable button.
        offerDetails?.let {
            // PurchaseButtonContent receives the non-null offer details as it.
            Button(
                onClick = { productTapped(entry.value) },
                colors = ButtonDefaults.buttonColors(colorResource(R.color.orange)),
                content = {
                    PurchaseButtonContent(it)
                }
            )
        } ?: Text(
            text = stringResource(R.string.purchase_not_available_title),
            fontSize = normalFontSize,
            textAlign = TextAlign.Center
        )
    }
}
