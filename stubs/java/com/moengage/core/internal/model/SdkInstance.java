// Stand-in for com.moengage.core.internal.model.SdkInstance (MoEngage SDK internals, not served
// here): the type of the SDK instance the program's module callbacks receive. Nothing creates one
// here, since the stand-in runs no modules.
package com.moengage.core.internal.model;

public class SdkInstance {
}
