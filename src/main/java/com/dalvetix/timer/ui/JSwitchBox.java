/*
 * Draws a two-state sliding switch as a fixed 90 by 30 button whose caption follows its selected
 * state. setSelected stores the state in the button model and swaps in the matching label.
 * Painting reads both to place a dark knob on the left or right with the caption on it. A mouse
 * release inside the switch toggles it, except for the change-username and change-PIN switches,
 * which change only when code calls setSelected.
 */
package com.dalvetix.timer.ui;

import com.dalvetix.powertools.Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.DefaultButtonModel;

public class JSwitchBox extends AbstractButton {
	private Color darkColor = new Color(0, 50, 50);
	private Color blackColor = new Color(0, 0, 0, 100);
	private Color whiteColor = new Color(255, 255, 255);
	private Color blueColor = new Color(0, 192, 192);
	private final String trueLabel;
	private final String falseLabel;

	public JSwitchBox(String trueLabelName, String falseLabelName, int xPos, int yPos, int toggleButtonID) {

		this.trueLabel = trueLabelName;
		this.falseLabel = falseLabelName;
		setBounds(xPos, yPos, 90, 30);

		// Gives the button a model that holds selection, which isSelected and setSelected rely on.
		setModel(new DefaultButtonModel());

		setBackground(blueColor);

		if (toggleButtonID == Constants.TOGGLEBUTTON_CHANGEUSERNAME_ID || toggleButtonID == Constants.TOGGLEBUTTON_CHANGEPIN_ID) {
			// These switches are not toggled by the mouse
		} else {
			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent ev) {
					// The event point is in component coordinates, so this tests the 90 by 30 area
					// from 0,0. A press that is dragged out and released outside leaves the state
					// unchanged.
					if ((new Rectangle(getPreferredSize())).contains(ev
							.getPoint()))
						setSelected(!isSelected());
				}
			});
		}

	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(90, 30);
	}

	@Override
	public void setSelected(boolean isSelectNo) {
		super.setSelected(isSelectNo);
		if (isSelectNo) {
			setText(trueLabel);
		} else {
			setText(falseLabel);
		}
	}

	@Override
	public void setText(String text) {
		super.setText(text);
	}

	/**
	 * Height and width are pinned to the preferred size, so painting uses 90 by 30 whatever bounds
	 * a layout assigns.
	 */
	@Override
	public int getHeight() {
		return getPreferredSize().height;
	}

	@Override
	public int getWidth() {
		return getPreferredSize().width;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		// The track is 87 by 28, starts at 1,1 and has 15-pixel corners.
		g.fillRoundRect(1, 1, getWidth() - 2 - 1, getHeight() - 2, 15, 15);
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(blackColor);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		Stroke storedStroke = g2d.getStroke();
		g2d.setStroke(new BasicStroke(1.0f));
		g2d.setStroke(storedStroke);

		int x;
		// When unselected, the 40-pixel knob sits on the right half at x 45; when selected, it
		// sits on the left at x 5. The caption starts 10 pixels inside the knob.
		if (!isSelected()) {
			x = 45;
		} else {
			x = 5;
		}
		int y = 4;
		int w = 40;
		int h = 22;
		int xOfText = x + 10;
		g2d.setPaint(darkColor);
		g2d.fillRoundRect(x, y, w, h, 10, 10);

		g2d.setColor(whiteColor);
		g2d.setFont(new Font("SansSerif", Font.PLAIN, 12));
		// The baseline is 4 + 0.7 * 22 = 19.4, truncated to 19.
		g2d.drawString(getText(), xOfText, (int) (y + .70 * h));
	}
}
