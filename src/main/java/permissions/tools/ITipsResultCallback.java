/*
 * Receives a single yes-or-no outcome, passed as isAgree.
 */
package permissions.tools;

public interface ITipsResultCallback {
    void onResult(boolean isAgree);
}
