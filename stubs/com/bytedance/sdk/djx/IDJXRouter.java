// Stand-in for the DJX SDK's router (see DJXSdk): the SDK asks the app to log the user in.
package com.bytedance.sdk.djx;

public interface IDJXRouter {
    void onLogin(IDJXService.IDJXCallback<Boolean> callback);
}
