// Stand-in for the maker's native hair classifier libraries (libmtnn, libHairClassifier,
// libhairclassifier_jni) that com.renvozo.core.hairclassifier.HairClassifier loads in its static
// init: nothing to load. Its native methods fall to Robolectric's defaults (no result).
package com.renvozo.core.shadows;

import com.renvozo.core.hairclassifier.HairClassifier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HairClassifier.class)
public class ShadowHairClassifier {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
