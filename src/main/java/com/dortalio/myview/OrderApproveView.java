/*
 * Compound view that inflates the order-approval layout into itself and exposes four of its text
 * fields for callers to fill. The constructor inflates first and only then looks up each TextView
 * by id, so the fields are never set before the layout exists. The getters hand out those same
 * child views; the setters only swap the stored reference and do not change what the layout shows.
 */
package com.dortalio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortalio.manage.R;

public class OrderApproveView extends LinearLayout {

    TextView nameTV, resultTV, dateTV,InfoTV;

    public OrderApproveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout to this LinearLayout and returns
        // it, so the lookups below search its children.
        View orderApproveView = layoutInflater.inflate(R.layout.view_order_approve, this);

        nameTV = (TextView) orderApproveView.findViewById(R.id.view_order_approve_name);
        resultTV = (TextView) orderApproveView.findViewById(R.id.view_order_approve_result);
        dateTV = (TextView) orderApproveView.findViewById(R.id.view_order_approve_date);
        InfoTV = (TextView) orderApproveView.findViewById(R.id.view_order_approve_info);
    }


    public TextView getNameTV() {
        return nameTV;
    }

    public void setNameTV(TextView nameTV) {
        this.nameTV = nameTV;
    }

    public TextView getResultTV() {
        return resultTV;
    }

    public void setResultTV(TextView resultTV) {
        this.resultTV = resultTV;
    }

    public TextView getDateTV() {
        return dateTV;
    }

    public void setDateTV(TextView dateTV) {
        this.dateTV = dateTV;
    }

    public TextView getInfoTV() {
        return InfoTV;
    }

    public void setInfoTV(TextView infoTV) {
        InfoTV = infoTV;
    }
}
