// Stand-in for the ad SDK (no network): loader parameters (none are used).
package internal;

public class LoaderParams {
}
