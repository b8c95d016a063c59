/* Stand-in for MobSDK (com.mob, not served): only the members this project calls. */
package com.mob;

/**
 * Result of an SDK operation.
 */
public interface OperationCallback<T> {

    void onComplete(T result);

    void onFailure(Throwable throwable);
}
