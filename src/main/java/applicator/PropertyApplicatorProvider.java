/*
 * Maps property names to applicators. A lookup for an unregistered name falls back to the default
 * applicator, which stays null until setDefaultApplicator is called.
 */
package applicator;

import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicator;

import java.util.HashMap;
import java.util.Map;

/**
 * 属性应用器提供者: 按属性名取注册的应用器, 未注册的属性用默认应用器
 */
public class PropertyApplicatorProvider implements com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicatorProvider {
    private final Map<String, PropertyApplicator> applicators = new HashMap<>();
    private PropertyApplicator defaultApplicator;

    public void setDefaultApplicator(PropertyApplicator applicator) {
        defaultApplicator = applicator;
    }

    @Override
    public void registerApplicator(String tag, PropertyApplicator applicator) {
        // Registering the same name again replaces the earlier applicator.
        applicators.put(tag, applicator);
    }

    public PropertyApplicator getApplicator(String tag) {
        PropertyApplicator applicator = applicators.get(tag);
        // A name registered with a null applicator also gets the default.
        return applicator != null ? applicator : defaultApplicator;
    }
}
