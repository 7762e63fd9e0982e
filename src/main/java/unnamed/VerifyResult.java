package unnamed;

/** One service-provider app that passed PackageVerifier, with the marks used to rank it. */
public class VerifyResult {
    public final String packageName;
    public final int priority;
    public final int allowFlag;
    public final int upSdFlag;
    public final int inList;
    public final int checkResult;

    public VerifyResult(String packageName, int priority, int allowFlag, int upSdFlag, int inList, int checkResult) {
        this.packageName = packageName;
        this.priority = priority;
        this.allowFlag = allowFlag;
        this.upSdFlag = upSdFlag;
        this.inList = inList;
        this.checkResult = checkResult;
    }
}
