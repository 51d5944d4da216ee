// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (no registry serves the QQ open SDK).
// There is no QQ client here, so a share is answered with an error saying so.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ客户端", "no QQ client to share to"));
    }
}
