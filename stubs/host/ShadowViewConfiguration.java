/*
 * Stand-in for Android's no-argument ViewConfiguration, whose scaled touch slop Robolectric, the
 * Android host here, answers with 0: such a configuration answers the unscaled default that
 * Android's own constructor sets (8); one made for a context stays Robolectric's. Registered in
 * robolectric.properties.
 */
package host;

import android.view.ViewConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(ViewConfiguration.class)
public class ShadowViewConfiguration extends org.robolectric.shadows.ShadowViewConfiguration {
    @RealObject
    private ViewConfiguration real;
    private boolean defaults;

    @Implementation
    protected void __constructor__() {
        Shadow.invokeConstructor(ViewConfiguration.class, real);
        defaults = true;
    }

    @Implementation
    @Override
    protected int getScaledTouchSlop() {
        return defaults ? ReflectionHelpers.getField(real, "mTouchSlop") : super.getScaledTouchSlop();
    }
}
