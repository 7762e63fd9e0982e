package unnamed;

import java.util.List;

/** A downloadable font asked of a font provider: who serves it, what is asked, and the provider's certificates. */
public final class FontRequest {
    public final String providerAuthority;
    public final String providerPackage;
    public final String query;
    public final List<List<byte[]>> certificates;

    public FontRequest(String providerAuthority, String providerPackage, String query, List<List<byte[]>> certificates) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }

    public String getIdentifier() {
        return providerAuthority + "-" + providerPackage + "-" + query;
    }

    public android.provider.FontRequest toPlatform() {
        return new android.provider.FontRequest(providerAuthority, providerPackage, query, certificates);
    }
}
