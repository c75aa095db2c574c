/*
 * Applies a layout property by reflection. It searches the target's public methods for one with
 * the property's name whose parameters all accept the given values after numeric conversion, and
 * calls the first match. Plain properties pass only the value to the widget itself, while parent
 * layout properties pass the child widget and the value to the parent.
 */
package applicator;

import com.ixvonor.develop.plugin.chinese.android.api.layout.applicator.PropertyApplicator;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;

import java.lang.reflect.Method;

/**
 * 默认属性应用器: 调用组件中与属性同名的方法
 */
public class DefaultApplicator implements PropertyApplicator {

    @Override
    public void apply(Object object, TLYProperty property) {
        invoke(object, property.name, property.value);
    }

    @Override
    public void applyParent(Object parent, Object target, Class<?> layoutClass, TLYProperty property) {
        // 布局属性由父布局的同名方法应用, 如 自适应布局.横坐标比例(组件, 比例)
        invoke(parent, property.name, target, property.value);
    }

    /**
     * Candidates are tried in the order getMethods returns them, which Java leaves unspecified.
     * The first method with the right arity whose every argument converts wins. If nothing
     * matches, the property is ignored without any message.
     */
    private static void invoke(Object object, String name, Object... args) {
        for (Method method : object.getClass().getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            boolean matched = true;
            for (int i = 0; i < args.length && matched; i++) {
                values[i] = convert(args[i], method.getParameterTypes()[i]);
                // A null from convert marks a mismatch, so a null argument never matches any
                // method and ends the inner loop early.
                matched = values[i] != null;
            }
            if (!matched) continue;
            try {
                method.invoke(object, values);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
            // Returns after the first invoked candidate even when invoke threw, so later overloads
            // are never tried.
            return;
        }
    }

    // 将属性值转换为参数类型, 不能转换时返回null
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            // Example: a Double 1.5 bound for an int parameter becomes 1 through intValue,
            // truncating the fraction.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (value instanceof Boolean && (type == boolean.class || type == Boolean.class)) return value;
        // Any other non-null value passes unchanged when it is already an instance of the
        // parameter's reference type, e.g. a String for a String or Object parameter.
        if (value != null && !type.isPrimitive() && type.isInstance(value)) return value;
        return null;
    }
}
