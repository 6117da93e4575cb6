package com.cyvaza.nile.ui.activitys.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvaza.nile.R;
import com.cyvaza.nile.common.base.BaseRefreshableRecyclerActivity;
import com.cyvaza.nile.common.utils.CollectionUtils;
import com.cyvaza.nile.core.bo.ContactEntity;
import com.cyvaza.nile.ui.activitys.home.adapters.ContactDetailAdapter;

public class ContactsDetailActivity extends BaseRefreshableRecyclerActivity {

    private static final String PARAM_CONTACT = "contact";

    public static void start(Context context, ContactEntity contact) {
        if (contact != null) {
            Intent starter = new Intent(context, ContactsDetailActivity.class);
            starter.putExtra(PARAM_CONTACT, contact);
            context.startActivity(starter);
        }
    }

    @Override
    protected boolean isRefreshEnable() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBackgroundColor(getResources().getColor(R.color.white));

        ContactEntity contact = (ContactEntity) getIntent().getSerializableExtra(PARAM_CONTACT);
        ContactDetailAdapter contactDetailAdapter = new ContactDetailAdapter(contact);
        setAdapter(contactDetailAdapter);

        if (CollectionUtils.isNullOrEmpty(contact.getPhoneTypeList())) {
            FrameLayout containerLayout = getContainerLayout();
            View view = getLayoutInflater().inflate(R.layout.contact_detail_empty_phone, containerLayout, false);
            containerLayout.addView(view);
        }
    }
}
