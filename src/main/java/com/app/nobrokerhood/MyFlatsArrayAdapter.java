/*
 * Adapts a list of MyFlatModel entries so that getView and getDropDownView both draw their rows
 * through bindView. Each row is inflated from my_flats_drop_down_item_layout once and then
 * recycled, with its child views and original colors kept in a ViewHolder stored as the row's tag.
 * Binding loads the flat image with Glide, sets the flat and person names, and colors the
 * person-type badge by type.
 */
package com.app.nobrokerhood;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

import app.adapters2.MyFlatModel;

public class MyFlatsArrayAdapter extends ArrayAdapter<MyFlatModel> {
   Context context;
   /**
    * Assigned in bindView each time a new row is inflated.
    */
   LayoutInflater inflater;

   /**
    * resource and textViewResourceId go to ArrayAdapter, but both overrides here inflate
    * my_flats_drop_down_item_layout instead.
    */
   public MyFlatsArrayAdapter(Context context, int resource, int textViewResourceId, List<MyFlatModel> objects) {
      super(context, resource, textViewResourceId, objects);
      this.context = context;
   }

   private View bindView(View convertView, int position) {
      MyFlatModel item = this.getItem(position);
      MyFlatsArrayAdapter.ViewHolder holder;
      // No view to recycle: inflate one with no parent, look its views up once and keep them in
      // the tag; a recycled view takes its ViewHolder from that tag.
      if (convertView == null) {
         holder = new MyFlatsArrayAdapter.ViewHolder();
         this.inflater = (LayoutInflater)this.getContext().getSystemService("layout_inflater");
         convertView = this.inflater.inflate(R.layout.my_flats_drop_down_item_layout, (ViewGroup)null, false);
         holder.imageView = (ImageView)convertView.findViewById(R.id.myFlatImageView);
         holder.nameView = (TextView)convertView.findViewById(R.id.myFlatName);
         holder.userNameView = (TextView)convertView.findViewById(R.id.myFlatUserName);
         holder.userTypeView = (TextView)convertView.findViewById(R.id.myFlatUserType);
         // Saved at inflation so the default branch can restore the layout's colors on a recycled
         // row that last showed Tenant, Owner or Family colors.
         holder.defaultTint = holder.userTypeView.getBackgroundTintList();
         holder.defaultTextColors = holder.userTypeView.getTextColors();
         convertView.setTag(holder);
      } else {
         holder = (MyFlatsArrayAdapter.ViewHolder)convertView.getTag();
      }

      // A null item leaves the row as it was, showing the previous item's data when recycled.
      // Glide shows the ic_chat_user drawable until the image at getUrl loads.
      if (item != null) {
         ((RequestBuilder)Glide.with(this.context).load(item.getUrl())
               .placeholder(ContextCompat.getDrawable(this.context, R.drawable.ic_chat_user))).into(holder.imageView);
         holder.nameView.setText(item.getFlatName());
         holder.userNameView.setText(item.getPersonName());
         // A null personType makes the String switch below throw NullPointerException.
         String personType = item.getPersonType();
         // Tenant and Owner share the tenant colors and Family has its own. Any other type gets
         // the tint and text color the layout first gave the view.
         switch(personType) {
         case "Tenant":
            holder.userTypeView.setBackgroundTintList(holder.userTypeView.getResources().getColorStateList(R.color.tenant_bg_color));
            holder.userTypeView.setTextColor(holder.userTypeView.getResources().getColor(R.color.tenant_text_color));
            break;
         case "Owner":
            holder.userTypeView.setBackgroundTintList(holder.userTypeView.getResources().getColorStateList(R.color.tenant_bg_color));
            holder.userTypeView.setTextColor(holder.userTypeView.getResources().getColor(R.color.tenant_text_color));
            break;
         case "Family":
            holder.userTypeView.setBackgroundTintList(holder.userTypeView.getResources().getColorStateList(R.color.family_bg_color));
            holder.userTypeView.setTextColor(holder.userTypeView.getResources().getColor(R.color.family_text_color));
            break;
         default:
            holder.userTypeView.setBackgroundTintList(holder.defaultTint);
            holder.userTypeView.setTextColor(holder.defaultTextColors);
            break;
         }

         holder.userTypeView.setText(item.getPersonType());
      }

      return convertView;
   }

   /**
    * The dropdown and the shown view share one layout and one bind path.
    */
   public View getDropDownView(int position, View convertView, ViewGroup parent) {
      return this.bindView(convertView, position);
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      return this.bindView(convertView, position);
   }

   /**
    * Lives in each row's tag; the two ColorStateList fields hold that row's colors from inflation.
    */
   private class ViewHolder {
      ImageView imageView;
      TextView nameView;
      TextView userNameView;
      TextView userTypeView;
      ColorStateList defaultTint;
      ColorStateList defaultTextColors;
   }
}
