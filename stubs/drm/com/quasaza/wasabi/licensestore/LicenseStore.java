// Stand-in for the outside DRM SDK, written for this project: it is not the real SDK, has only the
// members the app calls, and never grants a licence.
package com.quasaza.wasabi.licensestore;

import com.quasaza.wasabi.ErrorCodeException;

/**
 * The store of downloaded licences. It stands for the licence server's side too, so it keeps
 * nothing: every licence is refused.
 */
public class LicenseStore {

    public LicenseStore() throws ErrorCodeException {
    }

    public int addLicense(String licenseText, String name) throws ErrorCodeException {
        throw new ErrorCodeException(ErrorCodeException.LICENSE_REFUSED, "Licence " + name + " refused",
                "The stand-in grants no licence");
    }

    public void close() {
    }
}
