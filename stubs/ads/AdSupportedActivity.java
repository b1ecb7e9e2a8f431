// Stand-in for the ad SDK's marker type: screens and fragments that may show an ad implement it.
// Ad services are not rebuilt here (see README, "Stand-ins").
package ads;

public interface AdSupportedActivity {
}
