// Stand-in for the camera SDK's loader of security programs (SDK internals): reads the
// <program package="..." name="..."/> entries of an XML resource and keeps those installed.
package unnamed;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.renvozo.library.camera.MTCamera;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class SecurityProgramLoader {
    private final Context context;

    public SecurityProgramLoader(Context context) {
        this.context = context;
    }

    public List<MTCamera.SecurityProgram> load(int xmlRes) {
        List<MTCamera.SecurityProgram> programs = new ArrayList<>();
        try {
            XmlResourceParser parser = context.getResources().getXml(xmlRes);
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "program".equals(parser.getName())) {
                    String packageName = parser.getAttributeValue(null, "package");
                    String name = parser.getAttributeValue(null, "name");
                    if (packageName != null && CameraUtils.isAppInstalled(context, packageName)) {
                        programs.add(new MTCamera.SecurityProgram(packageName, name));
                    }
                }
            }
            parser.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return programs;
    }
}
