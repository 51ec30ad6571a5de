/*
 * Holds one brand header and eight icon lambdas, each built once as a field of a singleton object
 * and reusable in any composable slot of the matching type. The header lambda has a LazyItemScope
 * receiver, so it can only run as a lazy list item. The icon lambdas take no receiver and fit
 * plain no-argument slots. All icons use the brandPrimaryDeep tint except the back arrow.
 */
package com.welririx.driver.feature.auth

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Message
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.PhoneIphone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.welririx.driver.ui.theme.brandPrimaryDeep
import com.welririx.driver.ui.theme.textPrimary

/**
 * Fixed header and icon slots that capture no state, so one instance can serve every composition.
 * Named apart from the class the Compose compiler generates for LoginScreen.kt, which it would
 * otherwise clash with.
 */
object ComposableSingletonsLoginScreenKt {
  // Brand header shown as the first list item of the login screen.
  @JvmField
  var lambda_1: @Composable LazyItemScope.() -> Unit = {
    DriverAuthBrandHeader(
      "安驰通",
      "司机端",
      "安全代驾服务台",
    )
  }

  /**
   * Phone-number icon. lambda_4 and lambda_7 build the same icon but are kept as separate fields.
   */
  @JvmField
  var lambda_2: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.PhoneIphone,
      contentDescription = "手机号",
      tint = brandPrimaryDeep,
    )
  }

  /**
   * Password lock icon, built the same way again in lambda_9.
   */
  @JvmField
  var lambda_3: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.Lock,
      contentDescription = "密码",
      tint = brandPrimaryDeep,
    )
  }

  @JvmField
  var lambda_4: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.PhoneIphone,
      contentDescription = "手机号",
      tint = brandPrimaryDeep,
    )
  }

  /**
   * Verification-code icon, built the same way again in lambda_8. The AutoMirrored variant flips
   * horizontally in right-to-left layouts.
   */
  @JvmField
  var lambda_5: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Outlined.Message,
      contentDescription = "验证码",
      tint = brandPrimaryDeep,
    )
  }

  /**
   * The back arrow uses textPrimary instead of the brand tint. Being AutoMirrored, it points the
   * other way in right-to-left layouts.
   */
  @JvmField
  var lambda_6: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Filled.ArrowBack,
      contentDescription = "返回",
      tint = textPrimary,
    )
  }

  @JvmField
  var lambda_7: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.PhoneIphone,
      contentDescription = "手机号",
      tint = brandPrimaryDeep,
    )
  }

  @JvmField
  var lambda_8: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Outlined.Message,
      contentDescription = "验证码",
      tint = brandPrimaryDeep,
    )
  }

  @JvmField
  var lambda_9: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Outlined.Lock,
      contentDescription = "密码",
      tint = brandPrimaryDeep,
    )
  }
}
