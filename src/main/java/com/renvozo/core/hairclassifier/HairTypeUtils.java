/*
 * Builds a list of string lists from a resource array whose items each point to a child string
 * array, and so maps each hair classification to its names. Items that are not resource
 * references, and child arrays with no entries, are skipped, so a position in the returned list
 * can differ from the item's position in the outer array.
 */
package com.renvozo.core.hairclassifier;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.renvozo.uue.R;

import java.util.ArrayList;
import java.util.List;

public class HairTypeUtils {

    public static List<List<String>> getHairTypeIDNameMapping(Resources res) {
        // The classification count is only a starting capacity; the list grows past it if the
        // resource array has more usable items.
        List<List<String>> ret = new ArrayList<List<String>>(HairClassifier.Result.COUNT_CLASSIFICATION);

        TypedArray typedArray = res.obtainTypedArray(R.array.hair_classification_array);
        final int typedArrayLength = typedArray.length();
        for (int i = 0; i < typedArrayLength; ++i) {
            // getResourceId returns the default -1 when the item is not a resource reference, and
            // such items are skipped.
            final int id1 = typedArray.getResourceId(i, -1);
            if (id1 == -1) {
                continue;
            }

            TypedArray typedArrayChild = res.obtainTypedArray(id1);
            final int typedArrayChildLength = typedArrayChild.length();
            if (typedArrayChildLength > 0) {
                List<String> temp = new ArrayList<String>(typedArrayChildLength);
                for (int j = 0; j < typedArrayChildLength; ++j) {
                    temp.add(typedArrayChild.getString(j));
                }
                ret.add(temp);
                typedArrayChild.recycle();
            }
        }
        typedArray.recycle();

        return ret;
    }

}
