package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the call effect that the face's blend shapes trigger. The call screens ask on every fifth
 * face frame; with no effects set, nothing is triggered.
 */
public class FaceExpressionDetector {

    private static final FaceExpressionDetector INSTANCE = new FaceExpressionDetector();

    private volatile List<FaceExpression> expressions = new ArrayList<>();

    public static FaceExpressionDetector getInstance() {
        return INSTANCE;
    }

    /** The effects the calls may play, in order of precedence. */
    public void setExpressions(List<FaceExpression> expressions) {
        this.expressions = expressions == null ? new ArrayList<FaceExpression>() : new ArrayList<>(expressions);
    }

    /** The first effect triggered by these blend-shape weights, or null. */
    public FaceExpression detect(float[] blendShapes) {
        for (FaceExpression expression : expressions) {
            if (expression.isTriggeredBy(blendShapes)) {
                return expression;
            }
        }
        return null;
    }
}
