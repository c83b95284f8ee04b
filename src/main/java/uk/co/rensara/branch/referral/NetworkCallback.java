/*
 * Callback that receives a ServerResponse through its finished method.
 */
package uk.co.rensara.branch.referral;

public interface NetworkCallback {
    public void finished(ServerResponse response);
}
