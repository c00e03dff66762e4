// Stand-in for the Bridge HTTP library (not served here): told the outcome of a request on the main thread.
package com.afollestad.bridge;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Callback {

    void response(@NotNull Request request, @Nullable Response response, @Nullable BridgeException e);
}
