/*
 * Shows a User's name and email in two text views that are found once, when the object is
 * constructed. update copies the current values into them and can be called again after the user
 * changes.
 */
package com.evtetix.android.adapter;

import android.view.View;
import android.widget.TextView;

import com.evtetix.android.R;
import com.evtetix.android.model.User;

public class UserUpdater {
	
	User user;
	UserHolder holder;
	
	public UserUpdater(View userView, User user) {
		this.user = user;
		holder = new UserHolder(userView);
	}
	
	public void update() {
		holder.txtName.setText(user.getName());
		holder.txtEmail.setText(user.getEmail());
	}
	
	static class UserHolder {
		TextView txtName;
		TextView txtEmail;
		
		public UserHolder(View userView) {
			this.txtName = (TextView) userView.findViewById(R.id.userName);
			this.txtEmail = (TextView) userView.findViewById(R.id.userEmail);
		}
	}
}
