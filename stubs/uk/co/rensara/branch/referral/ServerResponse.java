// Stand-in for the referral link service's server response, handed to NetworkCallback.
package uk.co.rensara.branch.referral;

public class ServerResponse {
}
