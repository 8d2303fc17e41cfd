/*
 * Turns a JSON array of expression records into Expression objects that all carry the caller's
 * group number, and parses each record's face_exps string into a list of blend-shape ranges.
 * parseExpressions reads the fixed fields of each record, keeps the raw face_exps text on the
 * Expression, and hands that text to parseFaceExpressions, which parses it as a second, nested
 * JSON array.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionParser {
    /**
     * Required keys (expression_id and both package URLs) are read with getLong and getString,
     * which throw JSONException when a key is missing. Optional text fields come back as empty
     * strings instead. Output order follows array order.
     */
    public static List<Expression> parseExpressions(JSONArray array, int expressionGroup) throws JSONException {
        List<Expression> expressions = new ArrayList<>();
        int fromIndex;
        int len = array.length();
        for(fromIndex = 0; fromIndex < len; ++fromIndex) {
            JSONObject expressionObj = array.optJSONObject(fromIndex);
            long expressionId = expressionObj.getLong("expression_id");
            String name = expressionObj.optString("name");
            String tips = expressionObj.optString("tips");
            String androidPackageUrl = expressionObj.getString("android_package_url");
            String iosPackageUrl = expressionObj.getString("ios_package_url");
            String cover = expressionObj.optString("cover");
            String faceExps = expressionObj.optString("face_exps");
            Expression expression = new Expression(expressionId, name, tips, androidPackageUrl, iosPackageUrl,
                    cover, expressionGroup);
            expression.setFaceExpString(faceExps);
            List<BlendShapeRange> blendShapeRanges = parseFaceExpressions(faceExps);
            expression.setBlendShapeRanges(blendShapeRanges);
            expressions.add(expression);
        }
        return expressions;
    }

    /**
     * Returns null, not an empty list, when the text is empty or is not a JSON array. Entries that
     * are not objects are skipped. Missing keys default to 0 for the id and NaN for the bounds, as
     * optInt and optDouble return. Example:
     * [{"face_exp_id":3,"min_active_value":0.2,"max_active_value":0.8}, 5] gives one range with id
     * 3, min 0.2f and max 0.8f; the 5 is skipped.
     */
    static List<BlendShapeRange> parseFaceExpressions(String faceExps) {
        List<BlendShapeRange> blendShapeRanges = null;
        if (TextUtils.isEmpty(faceExps)) {
            return blendShapeRanges;
        }
        JSONArray array = null;
        try {
            array = new JSONArray(faceExps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array == null) {
            return blendShapeRanges;
        }
        blendShapeRanges = new ArrayList<>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = array.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject == null) {
                continue;
            }
            BlendShapeRange blendShapeRange = new BlendShapeRange();
            int blendShapeIndex = jsonObject.optInt("face_exp_id");
            blendShapeRange.setFaceExpId(blendShapeIndex);
            float minActiveValue = (float) jsonObject.optDouble("min_active_value");
            blendShapeRange.setMinActiveValue(minActiveValue);
            float maxActiveValue = (float) jsonObject.optDouble("max_active_value");
            blendShapeRange.setMaxActiveValue(maxActiveValue);
            blendShapeRanges.add(blendShapeRange);
        }
        return blendShapeRanges;
    }
}
