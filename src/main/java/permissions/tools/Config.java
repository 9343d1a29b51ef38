/*
 * Holds the privacy policy and user agreement page addresses as mutable static strings.
 */
package permissions.tools;

public class Config {
    public static String privacyPolicyUrl = "https://game.example/proto/all-privacy.html";
    public static String userAgreementUrl = "https://game.example/proto/all-agreement.html";
}
