/*
 * Lists social accounts, one row per entry in the account_names array, with the icon at the same
 * index in account_icons. Rows 0 and 1 are tied to the SINA and TENCENT platforms through one
 * shared UMSocialService. Each row's ViewHolder is the button's click listener and also receives
 * the service's auth, data and delete callbacks. A click on an unbound row starts OAuth, a uid in
 * the result triggers a platform info fetch, and that info marks the row bound. A click on a bound
 * row deletes the auth, and status 200 clears the bound marks. The selected state of the bind
 * button and icon stores whether a row is bound.
 */
package net.oblatro.jncloud.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import net.oblatro.jncloud.R;

public class BindAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private TypedArray mIcons;
    private String[] mData;
    private UMSocialService mController;

    public BindAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = context.getResources().getStringArray(R.array.account_names);
        mIcons = context.getResources().obtainTypedArray(R.array.account_icons);

        // One controller serves every row, and every platform request and callback goes through
        // it.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL);
    }

    @Override
    public int getCount() {
        return mData.length;
    }

    @Override
    public String getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_social_item, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.username = (TextView) convertView.findViewById(R.id.username);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.bind = (ImageButton) convertView.findViewById(R.id.bind);
            // The listener is attached only when the row is inflated. Because the holder is reused
            // with the view, the position set below makes a click act on whichever row the view
            // now shows.
            holder.bind.setOnClickListener(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.position = position;
        // A recycled row may still show another account as bound; the lookup below marks it again.
        holder.bind.setSelected(false);
        holder.icon.setSelected(false);
        holder.username.setVisibility(View.GONE);

        // The icon array is indexed by the same position as the names, so it needs at least as
        // many entries.
        holder.icon.setImageDrawable(mIcons.getDrawable(position));
        holder.name.setText(getItem(position));
        // Only positions 0 and 1 are mapped to a platform. Other rows never query the service and
        // always show as unbound.
        switch (position) {
            case 0:
                // Passing the holder as the data listener sends the result to onComplete(int,
                // Map), which sets the bound marks.
                mController.getPlatformInfo(mContext, SHARE_MEDIA.SINA, holder);
                break;
            case 1:
                mController.getPlatformInfo(mContext, SHARE_MEDIA.TENCENT, holder);
                break;

            default:
                break;
        }
        return convertView;
    }

    /**
     * A row's views and its current position, plus every service callback for that row. Each
     * callback first shows the bind button again and hides the progress bar.
     */
    class ViewHolder
            implements
                View.OnClickListener,
                SocializeListeners.UMAuthListener,
                SocializeListeners.UMDataListener,
                SocializeListeners.SocializeClientListener {
        public int position;
        public ImageView icon;
        public TextView name;
        public TextView username;
        public ProgressBar progress;
        public ImageButton bind;

        @Override
        public void onClick(View v) {
            // The button stays hidden and the progress bar shown until one of the auth, data or
            // delete callbacks restores them.
            progress.setVisibility(View.VISIBLE);
            bind.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    // An unselected button means the row is not bound, so a click authorizes; a
                    // selected button means bound, so a click deletes the auth.
                    if (!bind.isSelected()) {
                        mController.doOauthVerify(mContext, SHARE_MEDIA.SINA, this);
                    } else {
                        mController.deleteOauth(mContext, SHARE_MEDIA.SINA, this);
                    }
                    break;
                case 1:
                    if (!bind.isSelected()) {
                        mController.doOauthVerify(mContext, SHARE_MEDIA.TENCENT, this);
                    } else {
                        mController.deleteOauth(mContext, SHARE_MEDIA.TENCENT, this);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(Bundle value, SHARE_MEDIA platform) {
            bind.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            // Authorization only counts when the bundle has a non-empty uid. In that case progress
            // is shown again while the account info is fetched. A null bundle or an empty uid
            // leaves the row unbound.
            if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                bind.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        mController.getPlatformInfo(mContext, SHARE_MEDIA.SINA, this);
                        break;
                    case 1:
                        mController.getPlatformInfo(mContext, SHARE_MEDIA.TENCENT, this);
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public void onError(SocializeException e, SHARE_MEDIA platform) {
            bind.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            bind.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(int status, Map<String, Object> info) {
            // Also called for the info fetch that getView starts, so this is where a row is first
            // marked bound.
            bind.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            // A null map leaves the row as getView reset it: unbound with the username hidden.
            if (info != null) {
                bind.setSelected(true);
                icon.setSelected(true);
                username.setVisibility(View.VISIBLE);
                // The value is cast straight to CharSequence, so screen_name must be a string or
                // missing.
                username.setText((CharSequence) info.get("screen_name"));
            }
        }

        @Override
        public void onComplete(int status, SocializeEntity entity) {
            bind.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
            // Only status 200 from deleteOauth clears the bound marks. Any other status keeps the
            // row shown as bound.
            if (200 == status) {
                username.setVisibility(View.GONE);
                bind.setSelected(false);
                icon.setSelected(false);
            }
        }
    }
}
