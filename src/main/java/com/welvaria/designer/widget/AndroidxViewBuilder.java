/*
 * Extends the base attribute handling so that CardView instances also get the card-specific "app:"
 * attributes applied once the base class has handled an attribute. Other view types get only the
 * base behaviour.
 */
package com.welvaria.designer.widget;

import android.view.View;

import androidx.cardview.widget.CardView;

public class AndroidxViewBuilder extends BaseViewBuilder {
    private LayoutDesigner designer;

    @Override
    public void onInit(LayoutDesigner designer) {
        super.onInit(designer);
        this.designer = designer;
    }

    @Override
    public void other(String name, String value, View view) {
        // The base handling runs first, so a card attribute is applied on top of whatever the base
        // class already set.
        super.other(name, value, view);
        if (view instanceof CardView) {
            cardView(name, value, (CardView) view);
        }
    }

    public void cardView(String name, String value, CardView view) {
        switch (name) {
            case "app:contentPadding":
                int res = getAttrUtils().getDimenValue(value);
                // One dimension value is used for all four sides of the padding.
                view.setContentPadding(res,res,res,res);
                break;
            case "app:cardBackgroundColor":
                try {
                    // If the resource map cannot resolve the colour, the failure is swallowed and
                    // the card keeps its current background.
                    view.setCardBackgroundColor(getResourceMap().getColor(value));
                } catch (Throwable ignored) {}
                break;
            case "app:cardElevation":
                view.setCardElevation(getAttrUtils().getDimenValue(value));
                break;
            case "app:cardCornerRadius":
                view.setRadius(getAttrUtils().getDimenValue(value));
                break;
        }
    }
}
