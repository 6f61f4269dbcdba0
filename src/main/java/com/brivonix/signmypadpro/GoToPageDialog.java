package com.brivonix.signmypadpro;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Asks for a page number from 1 to the page count and shows that page. No number, or one out of
 * range, is refused with a message and the dialog stays open.
 */
public class GoToPageDialog extends Dialog {
	private final DocumentView documentView;
	private final DecodeService decodeService;
	private final EditText pageNumber;

	public GoToPageDialog(Context context, DocumentView documentView, DecodeService decodeService) {
		super(context);
		this.documentView = documentView;
		this.decodeService = decodeService;
		setTitle("Go to page");
		pageNumber = new EditText(context);
		pageNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button goButton = new Button(context);
		goButton.setText("Go to page");
		goButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goToPage();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(pageNumber);
		layout.addView(goButton);
		setContentView(layout);
	}

	private void goToPage() {
		int pageCount = decodeService.getPageCount();
		int page;
		try {
			page = Integer.parseInt(pageNumber.getText().toString().trim());
		} catch (NumberFormatException e) {
			page = 0;
		}
		if (page < 1 || page > pageCount) {
			Toast.makeText(getContext(), "Enter a page number from 1 to " + pageCount + ".", Toast.LENGTH_SHORT).show();
			return;
		}
		// setCurrentPage counts pages from 0.
		documentView.setCurrentPage(page - 1);
		dismiss();
	}
}
