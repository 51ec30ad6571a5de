/*
 * Draws the "more actions" sheet shown while a service is in progress and turns each tap into
 * writes on MutableState flags or a callback supplied by the caller. Each action first clears
 * showMoreActions and then raises the flag for its target, so the sheet closes as the next dialog
 * or page is requested. The composable holds no state of its own. What actually appears depends on
 * how the caller reads these flags. The ColumnScope receiver means it must be called from inside a
 * Column.
 */
package com.welririx.driver.feature.service

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Payments
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.ReportProblem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.welririx.driver.ui.theme.BrandPrimaryDeep
import com.welririx.driver.ui.theme.TextPrimary

@Composable
internal fun ColumnScope.ServiceInProgressActionSheetContent(
    destinationKeyAddress: String,
    showMoreActions: MutableState<Boolean>,
    onOpenDestinationSearch: () -> Unit,
    showTemporaryChargeDialog: MutableState<Boolean>,
    showIncidentDialog: MutableState<Boolean>,
    showDetails: MutableState<Boolean>,
    showTrackPage: MutableState<Boolean>,
) {
    // The panel is a vertical gradient from 12% to 3% white, drawn inside a 26dp rounded shape,
    // with 14dp padding and 12dp gaps between the header and each row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color.White.copy(alpha = 0.12f),
                        Color.White.copy(alpha = 0.03f)
                    )
                ),
                RoundedCornerShape(26.dp)
            )
            .padding(horizontal = 14.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "更多操作",
                color = TextPrimary,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall
            )
            // The close link only clears showMoreActions and requests nothing else, unlike every
            // other tap target below.
            Text(
                "关闭",
                color = BrandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickable {
                    showMoreActions.value = false
                })
        }

        // A blank or whitespace-only destinationKeyAddress, such as "" or "   ", is replaced by a
        // placeholder hint, so the row never shows an empty subtitle.
        ServiceActionSheetRow(
            Icons.Outlined.Place,
            "更改目的地",
            destinationKeyAddress.ifBlank { "还未设置目的地，修改后导航会立即切换。" },
            "去修改"
        ) {
            // The sheet flag is cleared before the destination search callback runs, and both
            // happen within the same tap.
            showMoreActions.value = false
            onOpenDestinationSearch()
        }
        ServiceActionSheetRow(
            Icons.Outlined.Payments,
            "添加临时费用",
            "把路桥费、洗车费等计入当前订单费用。",
            "去添加"
        ) {
            // The temporary-charge dialog is requested only through its flag, and this composable
            // never reads showTemporaryChargeDialog back.
            showMoreActions.value = false
            showTemporaryChargeDialog.value = true
        }
        ServiceActionSheetRow(
            Icons.Outlined.ReportProblem,
            "出险处理",
            "拨打报案电话，或把现场照片上传到当前订单。",
            "去处理"
        ) {
            // This follows the same pattern for the incident dialog: close the sheet, then raise
            // showIncidentDialog.
            showMoreActions.value = false
            showIncidentDialog.value = true
        }

        // align comes from the inner Column's scope and centers the two text links under the
        // action rows.
        Row(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "查看订单详情",
                color = BrandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickable {
                    showMoreActions.value = false
                    showDetails.value = true
                })
            Text(
                "服务轨迹",
                color = BrandPrimaryDeep,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier.clickable {
                    showMoreActions.value = false
                    showDetails.value = true
                    // The track link sets showDetails as well as showTrackPage. HideDetailsAction
                    // and HideDetailsFromMenuAction clear only showDetails and leave showTrackPage
                    // true.
                    showTrackPage.value = true
                })
        }
    }
}
