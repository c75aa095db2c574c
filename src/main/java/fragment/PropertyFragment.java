/*
 * A property panel for the node selected in the hosting TieAppLayoutDesign activity, built in
 * code: a name field with a rename button, property name and value fields with a set button, and a
 * scrolling list of the node's current properties. Every action reads the selected node from the
 * activity at call time. Setting a property wraps the input as a one-property TLY node text,
 * parses it, writes the result into the selected node, and rebuilds the list. setNodeName, reset
 * and refresh are the public hooks that redraw the panel.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ixvonor.develop.plugin.chinese.android.layout.TLYParser;
import com.ixvonor.develop.plugin.chinese.android.layout.page.TieAppLayoutDesign;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.develop.plugin.chinese.android.layout.widget.TLYLayoutDesigner;

/**
 * 属性面板: 选中节点的名称和属性, 改名和设置属性; 关闭面板后属性应用到组件
 */
public class PropertyFragment extends Fragment {
    private EditText nameEdit;
    private EditText propertyNameEdit;
    private EditText propertyValueEdit;
    private LinearLayout propertyList;

    private TieAppLayoutDesign activity() {
        // The fragment must be hosted by TieAppLayoutDesign; any other activity makes this cast
        // throw.
        return (TieAppLayoutDesign) requireActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(requireContext());
        nameEdit.setHint("名称");
        root.addView(nameEdit);
        root.addView(button("改名", v -> rename()));
        propertyNameEdit = new EditText(requireContext());
        propertyNameEdit.setHint("属性名");
        root.addView(propertyNameEdit);
        propertyValueEdit = new EditText(requireContext());
        propertyValueEdit.setHint("属性值");
        root.addView(propertyValueEdit);
        root.addView(button("设置属性", v -> setProperty()));
        propertyList = new LinearLayout(requireContext());
        propertyList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(requireContext());
        scroll.addView(propertyList);
        root.addView(scroll);
        // Runs after propertyList exists; any earlier call to refresh returns at once because of
        // its null guard.
        refresh();
        return root;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void rename() {
        TLYLayoutDesigner.ViewNode node = activity().getSelectedNode();
        String name = nameEdit.getText().toString();
        // Nothing happens when there is no selection or the name is unchanged.
        if (node == null || name.equals(node.node.name)) return;
        // A false result from isNameValid is shown as a name already in use, and the node is left
        // unchanged.
        if (!activity().isNameValid(name)) {
            Toast.makeText(requireContext(), "名称已被使用", Toast.LENGTH_SHORT).show();
            return;
        }
        node.renameNode(name);
    }

    // 属性值按TLY语法解析, 属性名前加@为布局属性
    private void setProperty() {
        TLYLayoutDesigner.ViewNode node = activity().getSelectedNode();
        if (node == null) return;
        // The node's class name and the typed name=value are wrapped as {Class,name=value}; for
        // example, class Button, name text and value 1 give {Button,text=1}.
        TLYNode parsed = new TLYParser("{" + node.node.clazz.name + "," + propertyNameEdit.getText() + "="
                + propertyValueEdit.getText() + "}").parseNode();
        // Only the first parsed property is applied.
        TLYProperty property = parsed.properties.get(0);
        // Passes the parsed value, raw text and layout flag to the model node, then rebuilds the
        // list from it.
        node.node.modifyProperty(property.name, property.value, property.rawValue, property.isLayoutProvided);
        refresh();
    }

    public void setNodeName(String name) {
        // Null-checked because this can be called before onCreateView has created the fields.
        if (nameEdit != null) nameEdit.setText(name);
    }

    public void reset() {
        // Before the view exists there is nothing to clear.
        if (propertyNameEdit == null) return;
        propertyNameEdit.setText("");
        propertyValueEdit.setText("");
        refresh();
    }

    public void refresh() {
        if (propertyList == null) return;
        // Clearing first makes each refresh rebuild the list from the node instead of appending
        // duplicates; with no selection, the list stays empty.
        propertyList.removeAllViews();
        TLYLayoutDesigner.ViewNode node = activity().getSelectedNode();
        if (node == null) return;
        // The name field is also overwritten, discarding any unsaved edit in it.
        nameEdit.setText(node.node.name);
        node.node.forEachProperty(property -> {
            TextView row = new TextView(requireContext());
            // Layout properties are listed with a leading @, the same form setProperty accepts.
            row.setText((property.isLayoutProvided ? "@" : "") + property.name + " = " + property.rawValue);
            // Padding here is in raw pixels, not dp.
            row.setPadding(16, 16, 16, 16);
            // 点选属性以修改其值
            row.setOnClickListener(v -> {
                // Copies the name with its @ marker and the raw value into the edit fields, so the
                // set button writes them back in the same form.
                propertyNameEdit.setText((property.isLayoutProvided ? "@" : "") + property.name);
                propertyValueEdit.setText(property.rawValue);
            });
            propertyList.addView(row);
        });
    }
}
