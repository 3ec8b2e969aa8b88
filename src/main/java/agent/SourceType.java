package agent;

/**
 * Information about the source that SDK is integrated to
 */

public enum SourceType {

    /**
     * These names are written by toString and read back with valueOf, so renaming one breaks saved
     * configurations.
     */
    PGSourceNative, PGSourcePhoneGap, PGSourceUnity3D;
}
