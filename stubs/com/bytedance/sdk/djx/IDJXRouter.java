// Stand-in for the DJX SDK's router (see DJXSdk): the stand-in never asks the app to route.
package com.bytedance.sdk.djx;

public interface IDJXRouter {
}
