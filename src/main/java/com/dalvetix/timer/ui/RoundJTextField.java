/*
 * Paints a text field as a rounded shape. Clearing opacity stops the usual square background,
 * paintComponent fills a rounded rectangle before the text is drawn, and paintBorder strokes a
 * white rounded outline.
 */
package com.dalvetix.timer.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

/*
 * Text field painted with a rounded background in its background colour
 * and a rounded border.
 * */
@SuppressWarnings("serial")
public class RoundJTextField extends JTextField {

	private static final int ARC = 15;

	public RoundJTextField(int columns) {
		super(columns);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(getBackground());
		// The fill must come before super.paintComponent, or it would cover the text.
		g2d.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, ARC, ARC);
		super.paintComponent(g);
	}

	@Override
	protected void paintBorder(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(Color.WHITE);
		g2d.setStroke(new BasicStroke(2f));
		// Offsets of 1 and -3 keep the 2px stroke inside the bounds, e.g. width 100 puts the
		// outline between 0 and 99.
		g2d.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, ARC, ARC);
	}
}
