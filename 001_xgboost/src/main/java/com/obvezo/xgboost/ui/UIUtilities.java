/*
 * Static helpers that build Swing controls whose label, mnemonic, tooltip and accessible name all
 * come from one SwingResourceProvider key. The helpers also give a group of components equal
 * preferred, maximum and minimum sizes. Each add helper returns the component it was given, so
 * creators chain them and cast back. A null resource lookup leaves that property untouched.
 */
package com.obvezo.xgboost.ui;

import com.obvezo.framework.common.core.CFEnum;
import com.obvezo.framework.common.core.EnumerationValueDescriptor;
import com.obvezo.framework.ui.swing.SwingResourceProvider;

import java.awt.Dimension;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * XGBoost UI utilities
 * Create JButton
 *
 */
public class UIUtilities {

	/**
	 * The same key serves as the label lookup and as the action command that listeners compare
	 * against.
	 */
	public static JButton createButton(SwingResourceProvider resourceProvidor, String buttonText) {
		AbstractButton button = new JButton();
		button.setFocusable(true);
		button.setText(resourceProvidor.getLabel(buttonText));
		button.setActionCommand(buttonText);
		addAccessKey(button, resourceProvidor, buttonText);
		addTooltip(button, resourceProvidor, buttonText);
		// The cast holds because addDescription returns the button it was passed.
		return (JButton) addDescription(button, resourceProvidor, buttonText);
	}
	
	/**
	 * The given model is used directly, so later changes to it show in the box; the width sets
	 * only the initial size, with a height of 5.
	 */
	public static JComboBox createComBox(SwingResourceProvider resourceProvidor, String comboBoxText, int comboBoxWidth, DefaultComboBoxModel comboBoxModel) {
		JComboBox textCombox = new JComboBox(comboBoxModel);
		textCombox.setSize(comboBoxWidth, 5);
		textCombox = (JComboBox) addTooltip(textCombox,
				resourceProvidor, comboBoxText);
		textCombox = (JComboBox) addDescription(
				textCombox, resourceProvidor, comboBoxText);
		return textCombox;
	}
	
	/**
	 * The CFEnum values are added in the order getEnumValues returns them, and the box displays
	 * them through their toString.
	 */
	public static DefaultComboBoxModel createEnumComboBoxModel(EnumerationValueDescriptor enumProperty) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		List<CFEnum> enums = enumProperty.getEnumValues();
		for (CFEnum value : enums) {
			model.addElement(value);
		}
		return model;
	}
	
	public static AbstractButton addAccessKey(AbstractButton button, SwingResourceProvider resourceProvidor,
			String buttonText) {
		// Null means no access key is defined for this key, so the mnemonic is left as it was.
		Integer mnemonic = resourceProvidor.getAccessKey(buttonText);
		if (mnemonic != null) {
			button.setMnemonic(mnemonic);
		}
		return button;
	}
	
	public static JTextComponent createTextFiled(SwingResourceProvider resourceProvidor, String textFieldText, int fieldWidth) {
		// fieldWidth is the JTextField column count, not pixels.
		JTextComponent textComponent = new JTextField(fieldWidth);
		textComponent = (JTextComponent) addTooltip(textComponent,
				resourceProvidor, textFieldText);
		textComponent = (JTextComponent) addDescription(
				textComponent, resourceProvidor, textFieldText);
		return textComponent;
	}
	
	/**
	 * Adds the tooltip to the component.
	 * @param component The component to change.
	 * @param name The tooltip text key.
	 */
	public static JComponent addTooltip(JComponent component, SwingResourceProvider resourceProvidor, String name) {
	    String tip = resourceProvidor.getTooltip(name);
	    if (tip != null) {
	        component.setToolTipText(tip);
	    }
	    return component;
	}
	
	public static JComponent addDescription(JComponent component, SwingResourceProvider resourceProvidor,
			String buttonName) {
		String buttonDescription = resourceProvidor.getDescription(buttonName);
		if (buttonDescription != null) {
			// The resource description is stored as the accessible name, not the accessible
			// description.
			component.getAccessibleContext().setAccessibleName(buttonDescription);
		}
		return component;
	}
	
	/**
	 * Each pass takes the largest width and the largest height separately and applies them to
	 * every component. Example: preferred sizes 80x25 and 120x22 both become 120x25. The preferred
	 * pass runs first, so the later passes read sizes after those preferred sizes have been set.
	 */
	public static void fitAllComponents(JComponent... components) {
		Dimension preferSize = UIUtilities.getMaxPreferSizeOfAllComponents(components);
		UIUtilities.setPreferSizeOfAllComponents(preferSize, components);
		Dimension maxSize = UIUtilities.getMaxMaxSizeOfAllComponents(components);
		UIUtilities.setMaxSizeOfAllComponents(maxSize, components);
		Dimension minSize = UIUtilities.getMaxMinSizeOfAllComponents(components);
		UIUtilities.setMinSizeOfAllComponents(minSize, components);		
	}
		
	/**
	 * The result starts at 0x0, so an empty argument list yields Dimension(0, 0).
	 */
	public static Dimension getMaxPreferSizeOfAllComponents(JComponent... componnets) {
		int w = 0;
		int h = 0;
		for (JComponent component : componnets) {
			Dimension buttonDimension = component.getPreferredSize();
			if (w < buttonDimension.getWidth()) {
				w = (int) buttonDimension.getWidth();
			}
			if (h < buttonDimension.getHeight()) {
				h = (int) buttonDimension.getHeight();
			}
		}
		return new Dimension(w, h);
	}
	
	/**
	 * Every component receives the same Dimension instance.
	 */
	public static void setPreferSizeOfAllComponents(Dimension dimension, JComponent... components) {
		for (JComponent component : components) {
			component.setPreferredSize(dimension);
		}
	}
	
	/**
	 * Same max-of-widths and max-of-heights rule as the preferred pass, applied to maximum sizes.
	 */
	public static Dimension getMaxMaxSizeOfAllComponents(JComponent... componnets) {
		int w = 0;
		int h = 0;
		for (JComponent component : componnets) {
			Dimension buttonDimension = component.getMaximumSize();
			if (w < buttonDimension.getWidth()) {
				w = (int) buttonDimension.getWidth();
			}
			if (h < buttonDimension.getHeight()) {
				h = (int) buttonDimension.getHeight();
			}
		}
		return new Dimension(w, h);
	}
	
	public static void setMaxSizeOfAllComponents(Dimension dimension, JComponent... components) {
		for (JComponent component : components) {
			component.setMaximumSize(dimension);
		}
	}
	
	/**
	 * Taking the largest minimum keeps every component at least as large as the biggest minimum in
	 * the group.
	 */
	public static Dimension getMaxMinSizeOfAllComponents(JComponent... componnets) {
		int w = 0;
		int h = 0;
		for (JComponent component : componnets) {
			Dimension buttonDimension = component.getMinimumSize();
			if (w < buttonDimension.getWidth()) {
				w = (int) buttonDimension.getWidth();
			}
			if (h < buttonDimension.getHeight()) {
				h = (int) buttonDimension.getHeight();
			}
		}
		return new Dimension(w, h);
	}
	
	public static void setMinSizeOfAllComponents(Dimension dimension, JComponent... components) {
		for (JComponent component : components) {
			component.setMinimumSize(dimension);
		}
	}
	
}
