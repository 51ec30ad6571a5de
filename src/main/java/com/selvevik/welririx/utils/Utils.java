/*
 * Small screen helpers: converting dp to pixels, a colour list for tab text, and an update check.
 * The update check asks the backend for its edition and shows a dialog when that edition differs
 * from the installed one.
 */
package com.selvevik.welririx.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.TextUtils;

import com.selvevik.welririx.http.OkHttp3Utils;
import com.selvevik.welririx.http.ResultListener;
import com.selvevik.welririx.ui.ActivitySetting;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class Utils {

    public static int dip(Context context, int dp) {
        // Multiplies by the screen density and adds 0.5 before the int cast, so the result rounds
        // to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 pixels.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Text colours of a tab: colors[0] while checked or selected, colors[1] otherwise.
     */
    public static ColorStateList getCheckedStateList(int[] colors) {
        // ColorStateList uses the first state set the view matches, so the empty set must come
        // last as the fallback. colors must hold at least two entries.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        return new ColorStateList(states, new int[]{colors[0], colors[0], colors[1]});
    }

    /**
     * Asks the backend for a newer edition than the installed one and offers it; a forced update
     * cannot be dismissed. The settings screen also says when there is none.
     */
    public static void checkUpdate(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("current", FileUtils.getAPPLocalVersion());
        params.put("device", "1");
        params.put("versionType", "0");
        OkHttp3Utils.sendGetRequest(UrlUtlis.domain + "/api/djAppEdition/upgrade", params, new ResultListener() {
            @Override
            public void onSucess(Call call, String body) {
                JSONObject jsonObject = JsonUtils.pareJsonObject(body);
                JSONObject data = jsonObject == null ? null : jsonObject.optJSONObject("data");
                String editionNo = data == null ? "" : data.optString("editionNo");
                String pkgUrl = data == null ? "" : data.optString("pkgUrl");
                // The answer arrives after the request is sent. If the screen is already closing
                // by then, neither a toast nor a dialog is shown.
                if (activity.isFinishing()) {
                    return;
                }
                // A missing edition or link counts as up to date, the same as an edition equal to
                // the installed one. Other screens stay silent in this case.
                if (TextUtils.isEmpty(editionNo) || TextUtils.isEmpty(pkgUrl)
                        || editionNo.equals(FileUtils.getAPPLocalVersion())) {
                    if (activity instanceof ActivitySetting) {
                        ToastUtils.showCenter("当前已是最新版本");
                    }
                    return;
                }
                // The update is forced only when the backend's force field is exactly the string
                // "1".
                boolean force = "1".equals(data.optString("force"));
                String content = data.optString("content");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("发现新版本 " + editionNo)
                        .setMessage(TextUtils.isEmpty(content) ? "发现新版本，请尽快升级后继续使用。" : content)
                        .setCancelable(!force)
                        .setPositiveButton("立即更新", (dialog, which) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pkgUrl))));
                if (!force) {
                    builder.setNegativeButton("以后再说", null);
                }
                AlertDialog updateDialog = builder.show();
                // The positive button normally closes the dialog. Replacing its listener after
                // show() keeps a forced dialog open after the tap, so the driver cannot get past
                // it.
                if (force) {
                    updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pkgUrl))));
                }
            }

            // A failed request shows nothing to the user, even on the settings screen.
            @Override
            public void onFilure(Call call) {

            }
        });
    }
}
