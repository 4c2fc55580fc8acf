/*
 * Draws a grey hint, centred both ways, over the field while it holds no characters, after the
 * normal painting. setHint swaps the text and repaints.
 */
package com.dalvetix.timer.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.JPasswordField;

/*
 * Password field that shows a grey hint while it is empty.
 * A null or empty hint shows nothing.
 * */
@SuppressWarnings("serial")
public class PasswordField extends JPasswordField {

	private String mHint;

	public PasswordField(String hint) {
		mHint = hint;
	}

	public void setHint(String hint) {
		mHint = hint;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (mHint == null || mHint.isEmpty() || getPassword().length > 0) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2d.setColor(Color.GRAY);
		g2d.setFont(getFont().deriveFont(12f));
		Insets insets = getInsets();
		int textWidth = g2d.getFontMetrics().stringWidth(mHint);
		int x = (getWidth() - textWidth) / 2;
		// Centres the text baseline in the area inside the insets, e.g. height 30, insets 4 and 4,
		// ascent 12: (30-8+12)/2+4-1 = 20.
		int y = (getHeight() - insets.top - insets.bottom + g2d.getFontMetrics().getAscent()) / 2 + insets.top - 1;
		g2d.drawString(mHint, x, y);
	}
}
