package api.pwrd.sdk.base;

public final class SDKConst {
    /** The stage at which the game submits its role data. */
    public enum SubmitInfoType {CREATE_ROLE, LOGIN, ROLE_LEVEL_CHANGE}
}
