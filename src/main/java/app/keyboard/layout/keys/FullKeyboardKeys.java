/*
 * Fills an ElementMap with drawables and text styles built from a ShapeStyle skin, each keyed by a
 * numeric id. applyBase places the layout renderers' 201 items on several slots, and applyLayout
 * calls it first. applyLayout then walks named layers, area models and key groups in a fixed order
 * and adds one element per id. When a group such as Key_Expression or Key_Invalid is missing, most
 * of them fall back to Key_Keyboard. Area tints follow one rule: a named tint wraps the matching
 * entry from items in a GroupStyle, and otherwise a set color becomes a ColorStyle. A drawable
 * built here gets its stateId set to the id it is registered under.
 */
package app.keyboard.layout.keys;

import app.layout.tree.DrawableRenderer;
import app.model.BaseDrawable;
import app.model.ColorStyle;
import app.model.DrawableItem;
import app.model.GroupStyle;
import app.model.LayeredDrawable;
import app.model.StyleDrawable;
import app.model.TextDrawable;
import app.model.TextStyle;
import app.model.TextStyleState;
import app.model.TintSpec;
import app.style.ChannelSet;
import app.style.ElementMap;
import app.style.ExtraFactory;
import app.style.ItemFactory;
import app.style.LayoutBuilder;
import app.style.ShapeFactory;
import app.style.ShapeStyle;

import java.util.HashMap;



public class FullKeyboardKeys extends ImageLayoutLoader {
    /**
     * Each renderer builds its item with id 201, so all base drawables share that id and differ
     * only by slot. Nothing happens when style or elements is null. A missing renderer skips just
     * its own slots; the rest still get filled.
     */
    public void applyBase(ShapeStyle style, ElementMap elements, HashMap<String, DrawableItem> items) {
        if (style != null && elements != null) {
            DrawableRenderer layout = style.getRenderer("Layout");
            if (layout != null) {
                BaseDrawable layoutDrawable = layout.createItem(201, items);
                elements.addElement(201, layoutDrawable, false);
                // The plain layout instance is registered with true on slots 1, 5, 7 and 9. Every
                // other addElementAt call in this method passes false.
                elements.addElementAt(1, 201, layoutDrawable, true);
                elements.addElementAt(5, 201, layoutDrawable, true);
                elements.addElementAt(7, 201, layoutDrawable, true);
                elements.addElementAt(9, 201, layoutDrawable, true);
            }

            DrawableRenderer speechLayout = style.getRenderer("Layout_Speech");
            if (speechLayout != null) {
                elements.addElementAt(3, 201, speechLayout.createItem(201, items), false);
            }

            // Element 402 is added as ColorStyle(0) whether or not any renderer was found.
            BaseDrawable background = new ColorStyle(0);
            background.stateId = 402;
            elements.addElement(402, background, false);
            // Layout_Sp is preferred, and Layout_9 is used only when it is missing.
            DrawableRenderer symbolLayout = style.getRenderer("Layout_Sp");
            if (symbolLayout == null) {
                symbolLayout = style.getRenderer("Layout_9");
            }

            if (symbolLayout != null) {
                // One object is placed on six slots (1, 5, 7, 9, 10, 11), so every slot refers to
                // the same drawable instance.
                BaseDrawable symbolDrawable = symbolLayout.createItem(201, items);
                elements.addElementAt(1, 201, symbolDrawable, false);
                elements.addElementAt(5, 201, symbolDrawable, false);
                elements.addElementAt(7, 201, symbolDrawable, false);
                elements.addElementAt(9, 201, symbolDrawable, false);
                elements.addElementAt(10, 201, symbolDrawable, false);
                elements.addElementAt(11, 201, symbolDrawable, false);
            }

            DrawableRenderer fullSymbolLayout = style.getRenderer("Layout_26_Sp");
            if (fullSymbolLayout != null) {
                // The full symbol drawable is likewise one shared instance, placed on the even
                // slots 2, 4, 6 and 8.
                BaseDrawable fullSymbolDrawable = fullSymbolLayout.createItem(201, items);
                elements.addElementAt(2, 201, fullSymbolDrawable, false);
                elements.addElementAt(4, 201, fullSymbolDrawable, false);
                elements.addElementAt(6, 201, fullSymbolDrawable, false);
                elements.addElementAt(8, 201, fullSymbolDrawable, false);
            }
        }

    }

    @Override
    public void applyLayout(ShapeStyle style, ElementMap elements, HashMap<String, DrawableItem> items, float scale) {
        // Runs before the null checks below because applyBase does its own. Through virtual
        // dispatch, a subclass such as BasicKeyboardKeys gets its own slot set here.
        applyBase(style, elements, items);
        if (style != null && elements != null) {
            // Cand_Default takes priority over Cand. A single layer builds both 302 and 304.
            ItemFactory candLayer = style.getLayer("Cand_Default");
            if (candLayer == null) {
                candLayer = style.getLayer("Cand");
            }

            if (candLayer != null) {
                elements.addElement(302, candLayer.createItem(302, items), false);
                elements.addElement(304, candLayer.createItem(304, items), false);
            }
        }

        // Declared at method scope but only assigned in the last block, from style.colorSet. Until
        // then it stays null.
        BaseDrawable background = null;
        if (style != null && elements != null) {
            // 4178531 marks a color that the skin leaves unset
            ShapeFactory combArea = style.getModel("Area_Comb");
            if (combArea != null) {
                TintSpec combTint = combArea.value;
                BaseDrawable combDrawable;
                if (combTint != null) {
                    if (combTint.name != null && items != null) {
                        GroupStyle group = new GroupStyle();
                        combDrawable = group;
                        combDrawable.stateId = 501;
                        group.child = items.get(combArea.value.name);
                    } else {
                        int color = combArea.value.color;
                        if (color != 4178531) {
                            combDrawable = new ColorStyle(color);
                            combDrawable.stateId = 501;
                        } else {
                            combDrawable = null;
                        }
                    }
                } else {
                    combDrawable = null;
                }

                elements.addElement(501, combDrawable, false);
            }

            // Unlike Area_Comb, this area falls back to Key_Keyboard.buildImage(502) when the
            // model is absent. The result is added only when non-null.
            ShapeFactory danziArea = style.getModel("Area_Cand_Comb_Danzi_Left");
            BaseDrawable danziDrawable;
            if (danziArea != null) {
                TintSpec danziTint = danziArea.value;
                if (danziTint != null) {
                    if (danziTint.name != null && items != null) {
                        GroupStyle group = new GroupStyle();
                        danziDrawable = group;
                        danziDrawable.stateId = 502;
                        group.child = items.get(danziArea.value.name);
                    } else {
                        int color = danziArea.value.color;
                        if (color != 4178531) {
                            danziDrawable = new ColorStyle(color);
                            danziDrawable.stateId = 502;
                        } else {
                            danziDrawable = null;
                        }
                    }
                } else {
                    danziDrawable = null;
                }
            } else {
                LayoutBuilder keyboardGroup = style.getGroup("Key_Keyboard");
                if (keyboardGroup != null) {
                    danziDrawable = keyboardGroup.buildImage(502, items);
                } else {
                    danziDrawable = null;
                }
            }

            if (danziDrawable != null) {
                elements.addElement(502, danziDrawable, false);
            }

            // Same tint rule as the Danzi area, for id 504, with the same Key_Keyboard fallback.
            ShapeFactory expressionArea = style.getModel("Area_Expression_Content");
            BaseDrawable expressionDrawable;
            if (expressionArea != null) {
                TintSpec expressionTint = expressionArea.value;
                if (expressionTint != null) {
                    if (expressionTint.name != null && items != null) {
                        GroupStyle group = new GroupStyle();
                        expressionDrawable = group;
                        expressionDrawable.stateId = 504;
                        group.child = items.get(expressionArea.value.name);
                    } else {
                        int color = expressionArea.value.color;
                        if (color != 4178531) {
                            expressionDrawable = new ColorStyle(color);
                            expressionDrawable.stateId = 504;
                        } else {
                            expressionDrawable = null;
                        }
                    }
                } else {
                    expressionDrawable = null;
                }
            } else {
                LayoutBuilder keyboardGroup = style.getGroup("Key_Keyboard");
                if (keyboardGroup != null) {
                    expressionDrawable = keyboardGroup.buildImage(504, items);
                } else {
                    expressionDrawable = null;
                }
            }

            if (expressionDrawable != null) {
                elements.addElement(504, expressionDrawable, false);
            }

            // Same rule again for 505. Area_Speech_Button is looked up a second time further down
            // to build 626.
            ShapeFactory speechArea = style.getModel("Area_Speech_Button");
            BaseDrawable speechAreaDrawable;
            if (speechArea != null) {
                TintSpec speechTint = speechArea.value;
                if (speechTint != null) {
                    if (speechTint.name != null && items != null) {
                        GroupStyle group = new GroupStyle();
                        speechAreaDrawable = group;
                        speechAreaDrawable.stateId = 505;
                        group.child = items.get(speechArea.value.name);
                    } else {
                        int color = speechArea.value.color;
                        if (color != 4178531) {
                            speechAreaDrawable = new ColorStyle(color);
                            speechAreaDrawable.stateId = 505;
                        } else {
                            speechAreaDrawable = null;
                        }
                    }
                } else {
                    speechAreaDrawable = null;
                }
            } else {
                LayoutBuilder keyboardGroup = style.getGroup("Key_Keyboard");
                if (keyboardGroup != null) {
                    speechAreaDrawable = keyboardGroup.buildImage(505, items);
                } else {
                    speechAreaDrawable = null;
                }
            }

            if (speechAreaDrawable != null) {
                elements.addElement(505, speechAreaDrawable, false);
            }
        }

        if (style != null && elements != null) {
            // keyboardKeys stays in scope for the rest of the block. Several later groups fall
            // back to it, and when it is null those fallbacks yield nothing too.
            LayoutBuilder keyboardKeys = style.getGroup("Key_Keyboard");
            if (keyboardKeys != null) {
                // buildShape receives items, while the buildPosition calls below take only the id.
                BaseDrawable keyShape = keyboardKeys.buildShape(604, items);
                if (keyShape != null) {
                    elements.addElement(604, keyShape, false);
                }

                TextStyle keyText605 = keyboardKeys.buildPosition(605);
                if (keyText605 != null) {
                    // The skin-wide label overrides fontName only when it is non-null. Ids 605,
                    // 651, 606, 608, 609, 610, 611 and 602 get this override; the TextDrawable
                    // results (607, 642, 644, 603, 618) do not.
                    String font = style.label;
                    if (font != null) {
                        keyText605.fontName = font;
                    }

                    elements.addElement(605, keyText605, false);
                }

                TextStyle keyText651 = keyboardKeys.buildPosition(651);
                if (keyText651 != null) {
                    String font = style.label;
                    if (font != null) {
                        keyText651.fontName = font;
                    }

                    elements.addElement(651, keyText651, false);
                }

                TextStyle keyText606 = keyboardKeys.buildPosition(606);
                if (keyText606 != null) {
                    String font = style.label;
                    if (font != null) {
                        keyText606.fontName = font;
                    }

                    elements.addElement(606, keyText606, false);
                }

                TextDrawable keyDrawable607 = keyboardKeys.buildPosition(607);
                if (keyDrawable607 != null) {
                    elements.addElement(607, keyDrawable607, false);
                }

                TextStyle keyText608 = keyboardKeys.buildPosition(608);
                if (keyText608 != null) {
                    String font = style.label;
                    if (font != null) {
                        keyText608.fontName = font;
                    }

                    elements.addElement(608, keyText608, false);
                }

                TextStyle keyText609 = keyboardKeys.buildPosition(609);
                if (keyText609 != null) {
                    String font = style.label;
                    if (font != null) {
                        keyText609.fontName = font;
                    }

                    elements.addElement(609, keyText609, false);
                }

                // 610 and 611 come from buildColors rather than buildPosition, although they are
                // handled the same way afterwards.
                TextStyle keyText610 = keyboardKeys.buildColors(610);
                if (keyText610 != null) {
                    String font = style.label;
                    if (font != null) {
                        keyText610.fontName = font;
                    }

                    elements.addElement(610, keyText610, false);
                }

                TextStyle keyText611 = keyboardKeys.buildColors(611);
                if (keyText611 != null) {
                    String font = style.label;
                    if (font != null) {
                        keyText611.fontName = font;
                    }

                    elements.addElement(611, keyText611, false);
                }

                TextDrawable keyDrawable642 = keyboardKeys.buildPosition(642);
                if (keyDrawable642 != null) {
                    elements.addElement(642, keyDrawable642, false);
                }

                ChannelSet keySource = keyboardKeys.source;
                TintSpec keyTint;
                BaseDrawable keyTintDrawable;
                // Builds 633 from the group's pressed tint. A named tint becomes a LayeredDrawable
                // whose bottom and top both hold the same items entry. A set color becomes a
                // StyleDrawable with color and colorA both equal to it. stateId is assigned only
                // after a drawable exists.
                if (keySource != null && (keyTint = keySource.pressed) != null) {
                    if (keyTint.name != null && items != null) {
                        LayeredDrawable layered = new LayeredDrawable();
                        keyTintDrawable = layered;
                        layered.bottomItem = items.get(keyTint.name);
                        layered.topItem = items.get(keyTint.name);
                    } else if (keyTint.color != 4178531) {
                        StyleDrawable tinted = new StyleDrawable();
                        keyTintDrawable = tinted;
                        tinted.colorA = tinted.color = keyTint.color;
                    } else {
                        keyTintDrawable = null;
                    }

                    if (keyTintDrawable != null) {
                        keyTintDrawable.stateId = 633;
                    }
                } else {
                    keyTintDrawable = null;
                }

                if (keyTintDrawable != null) {
                    elements.addElement(633, keyTintDrawable, false);
                }

                TextDrawable keyDrawable644 = keyboardKeys.buildColors(644);
                if (keyDrawable644 != null) {
                    elements.addElement(644, keyDrawable644, false);
                }
            }

            // Function keys use Keyboard_Key_Fun when present and otherwise the same Key_Keyboard
            // group as the letter keys.
            LayoutBuilder functionKeys = style.getGroup("Keyboard_Key_Fun");
            if (functionKeys == null) {
                functionKeys = keyboardKeys;
            }

            if (functionKeys != null) {
                BaseDrawable functionShape = functionKeys.buildShape(601, items);
                if (functionShape != null) {
                    elements.addElement(601, functionShape, false);
                }

                TextStyle functionText = functionKeys.buildPosition(602);
                if (functionText != null) {
                    String font = style.label;
                    if (font != null) {
                        functionText.fontName = font;
                    }

                    elements.addElement(602, functionText, false);
                }

                TextDrawable functionDrawable603 = functionKeys.buildPosition(603);
                if (functionDrawable603 != null) {
                    elements.addElement(603, functionDrawable603, false);
                }

                TextDrawable functionDrawable618 = functionKeys.buildColors(618);
                if (functionDrawable618 != null) {
                    elements.addElement(618, functionDrawable618, false);
                }
            }

            // Key_Cand has no fallback. When it is absent, none of 646, 612 to 615, 645 or 647 to
            // 657 from this block are added, nor 629 or 630.
            LayoutBuilder candKeys = style.getGroup("Key_Cand");
            if (candKeys != null) {
                ColorStyle candIcon646 = candKeys.buildIcon(646);
                if (candIcon646 != null) {
                    elements.addElement(646, candIcon646, false);
                }

                TextDrawable candDrawable612 = candKeys.buildPosition(612);
                if (candDrawable612 != null) {
                    elements.addElement(612, candDrawable612, false);
                }

                BaseDrawable candShape613 = candKeys.buildShape(613, items);
                if (candShape613 != null) {
                    elements.addElement(613, candShape613, false);
                }

                TextDrawable candDrawable614 = candKeys.buildPosition(614);
                if (candDrawable614 != null) {
                    elements.addElement(614, candDrawable614, false);
                }

                BaseDrawable candShape615 = candKeys.buildShape(615, items);
                if (candShape615 != null) {
                    elements.addElement(615, candShape615, false);
                }

                TextDrawable candDrawable645 = candKeys.buildPosition(645);
                if (candDrawable645 != null) {
                    elements.addElement(645, candDrawable645, false);
                }

                BaseDrawable candShape647 = candKeys.buildShape(647, items);
                if (candShape647 != null) {
                    elements.addElement(647, candShape647, false);
                }

                TextDrawable candDrawable648 = candKeys.buildPosition(648);
                if (candDrawable648 != null) {
                    elements.addElement(648, candDrawable648, false);
                }

                BaseDrawable candShape649 = candKeys.buildShape(649, items);
                if (candShape649 != null) {
                    elements.addElement(649, candShape649, false);
                }

                TextDrawable candDrawable650 = candKeys.buildPosition(650);
                if (candDrawable650 != null) {
                    elements.addElement(650, candDrawable650, false);
                }

                BaseDrawable candShape656 = candKeys.buildShape(656, items);
                if (candShape656 != null) {
                    elements.addElement(656, candShape656, false);
                }

                TextDrawable candDrawable657 = candKeys.buildPosition(657);
                if (candDrawable657 != null) {
                    elements.addElement(657, candDrawable657, false);
                }

                ColorStyle candIcon629 = candKeys.buildIcon(629);
                if (candIcon629 != null) {
                    elements.addElement(629, candIcon629, false);
                }

                ColorStyle candIcon630 = candKeys.buildIcon(630);
                if (candIcon630 != null) {
                    elements.addElement(630, candIcon630, false);
                }
            }

            // candKeys is reused here and from this point no longer means Key_Cand. When
            // Key_Comb_Word_1_1 exists it is used. When it is absent and Area_Cand_Comb_Danzi_Left
            // is also absent, candKeys is cleared and Key_Keyboard is used. When it is absent but
            // the Danzi model exists, Key_Cand is kept if present, otherwise Key_Keyboard.
            LayoutBuilder combWordKeys = style.getGroup("Key_Comb_Word_1_1");
            if (combWordKeys == null) {
                if (style.getModel("Area_Cand_Comb_Danzi_Left") == null) {
                    candKeys = combWordKeys;
                }

                if (candKeys == null) {
                    candKeys = keyboardKeys;
                }
            } else {
                candKeys = combWordKeys;
            }

            if (candKeys != null) {
                TextDrawable combWordDrawable = candKeys.buildPosition(654);
                if (combWordDrawable != null) {
                    elements.addElement(654, combWordDrawable, false);
                }
            }

            // Key_Comb_Word_1 has no fallback here. It is kept in combKeys for the 625 fallback
            // further down.
            LayoutBuilder combKeys = style.getGroup("Key_Comb_Word_1");
            if (combKeys != null) {
                BaseDrawable combShape616 = combKeys.buildShape(616, items);
                if (combShape616 != null) {
                    elements.addElement(616, combShape616, false);
                }

                TextDrawable combDrawable617 = combKeys.buildPosition(617);
                if (combDrawable617 != null) {
                    elements.addElement(617, combDrawable617, false);
                }
            }

            LayoutBuilder speechTitleKeys = style.getGroup("Key_Speech_Title");
            if (speechTitleKeys != null) {
                TextDrawable speechTitleDrawable = speechTitleKeys.buildPosition(619);
                if (speechTitleDrawable != null) {
                    elements.addElement(619, speechTitleDrawable, false);
                }

                ColorStyle speechTitleColor = speechTitleKeys.buildText(620);
                if (speechTitleColor != null) {
                    elements.addElement(620, speechTitleColor, false);
                }
            }

            LayoutBuilder speechHelpKeys = style.getGroup("Key_Speech_Help");
            if (speechHelpKeys == null) {
                speechHelpKeys = keyboardKeys;
            }

            // speechHelpKeys is Key_Speech_Help or else Key_Keyboard.
            if (speechHelpKeys != null) {
                TextDrawable speechHelpDrawable621 = speechHelpKeys.buildPosition(621);
                if (speechHelpDrawable621 != null) {
                    elements.addElement(621, speechHelpDrawable621, false);
                }

                TextDrawable speechHelpDrawable635 = speechHelpKeys.buildPosition(635);
                if (speechHelpDrawable635 != null) {
                    elements.addElement(635, speechHelpDrawable635, false);
                }

                BaseDrawable speechHelpShape = speechHelpKeys.buildShape(655, items);
                // When no shape can be built, 655 still gets a StyleDrawable with both colors 0
                // and flags 21. So 655 is registered whenever speechHelpKeys is non-null.
                if (speechHelpShape == null) {
                    StyleDrawable placeholder = new StyleDrawable();
                    speechHelpShape = placeholder;
                    speechHelpShape.flags = 21;
                    placeholder.color = 0;
                    placeholder.colorA = 0;
                    speechHelpShape.stateId = 655;
                }

                elements.addElement(655, speechHelpShape, false);
            }

            LayoutBuilder speechWordKeys = style.getGroup("Key_Speech_Word");
            if (speechWordKeys == null) {
                speechWordKeys = keyboardKeys;
            }

            // speechWordKeys is also read after this block, as the fallback source for 626.
            if (speechWordKeys != null) {
                TextDrawable speechWordDrawable = speechWordKeys.buildPosition(622);
                if (speechWordDrawable != null) {
                    elements.addElement(622, speechWordDrawable, false);
                }

                BaseDrawable speechWordShape631 = speechWordKeys.buildShape(631, items);
                if (speechWordShape631 != null) {
                    elements.addElement(631, speechWordShape631, false);
                }

                BaseDrawable speechWordShape632 = speechWordKeys.buildShape(632, items);
                if (speechWordShape632 != null) {
                    elements.addElement(632, speechWordShape632, false);
                }

                ChannelSet speechSource = speechWordKeys.source;
                TintSpec speechTint;
                BaseDrawable speechTintDrawable;
                // For 636, a named tint becomes a GroupStyle and a colored one a ColorStyle. This
                // differs from the LayeredDrawable and StyleDrawable used for 633.
                if (speechSource != null && (speechTint = speechSource.pressed) != null) {
                    if (speechTint.name != null && items != null) {
                        GroupStyle group = new GroupStyle();
                        speechTintDrawable = group;
                        group.child = items.get(speechTint.name);
                    } else if (speechTint.color != 4178531) {
                        ColorStyle colored = new ColorStyle();
                        speechTintDrawable = colored;
                        colored.color = speechTint.color;
                    } else {
                        speechTintDrawable = null;
                    }

                    if (speechTintDrawable != null) {
                        speechTintDrawable.stateId = 636;
                    }
                } else {
                    speechTintDrawable = null;
                }

                if (speechTintDrawable != null) {
                    elements.addElement(636, speechTintDrawable, false);
                }

                ChannelSet speechGroup = speechWordKeys.group;
                TintSpec speechGroupTint;
                TextStyle speechText;
                // 637 reads the alpha field of pressed rather than its color, and carries only
                // that value as the text color.
                if (speechGroup != null && (speechGroupTint = speechGroup.pressed) != null && speechGroupTint.alpha != 4178531) {
                    speechText = new TextStyle();
                    speechText.color = speechGroupTint.alpha;
                } else {
                    speechText = null;
                }

                if (speechText != null) {
                    elements.addElement(637, speechText, false);
                }
            }

            ShapeFactory speechButton = style.getModel("Area_Speech_Button");
            BaseDrawable speechButtonShape;
            if (speechButton != null) {
                // Area_Speech_Button's own shape for 626 is preferred over the faded text color
                // fallback below.
                speechButtonShape = speechButton.createShape(626, items);
            } else {
                speechButtonShape = null;
            }

            // Without an Area_Speech_Button shape, 626 falls back to the Key_Speech_Word text
            // color given alpha 48. Key_Speech_Word itself falls back to
            // Key_Keyboard.
            if (speechButtonShape == null && speechWordKeys != null) {
                ColorStyle faded = speechWordKeys.buildText(626);
                speechButtonShape = faded;
                if (speechButtonShape != null) {
                    // setAlphaComponent replaces only the top byte. For example, 0xFF336699
                    // becomes 0x30336699, since 48 is 0x30.
                    faded.color = android.support.v4.graphics.ColorUtils.setAlphaComponent(faded.color, 48);
                }
            }

            if (speechButtonShape != null) {
                elements.addElement(626, speechButtonShape, false);
            }

            // Area_Comb is fetched again here. Its shapeA and shapeB colors become 627 and 628
            // with flags 11, and each falls back to Key_Comb_Word_1.buildText when the color is
            // unset or the shape is missing.
            ShapeFactory combModel = style.getModel("Area_Comb");
            if (combModel != null) {
                TintSpec shapeA = combModel.shapeA;
                int colorA;
                BaseDrawable combTop;
                if (shapeA != null && (colorA = shapeA.color) != 4178531) {
                    combTop = new ColorStyle(colorA);
                    combTop.stateId = 627;
                    combTop.flags = 11;
                } else {
                    combTop = null;
                }

                if (combTop == null) {
                    LayoutBuilder combWordGroup = style.getGroup("Key_Comb_Word_1");
                    if (combWordGroup != null) {
                        // The fallback is reached only when Area_Comb exists. Without that model,
                        // neither 627 nor 628 is added, even if Key_Comb_Word_1 is present.
                        combTop = combWordGroup.buildText(627);
                    }
                }

                if (combTop != null) {
                    elements.addElement(627, combTop, false);
                }

                TintSpec shapeB = combModel.shapeB;
                int colorB;
                BaseDrawable combBottom;
                if (shapeB != null && (colorB = shapeB.color) != 4178531) {
                    combBottom = new ColorStyle(colorB);
                    combBottom.stateId = 628;
                    combBottom.flags = 11;
                } else {
                    combBottom = null;
                }

                if (combBottom == null) {
                    LayoutBuilder combWordGroup = style.getGroup("Key_Comb_Word_1");
                    if (combWordGroup != null) {
                        combBottom = combWordGroup.buildText(628);
                    }
                }

                if (combBottom != null) {
                    elements.addElement(628, combBottom, false);
                }
            }

            // 625 depends on Area_Comb existing. Only then does combKeys' text color, faded to
            // alpha 48, stand in for a missing shape. 626 differs: its fallback runs even without
            // its model.
            BaseDrawable combAreaShape;
            if (combModel != null) {
                combAreaShape = combModel.createShape(625, items);
                if (combAreaShape == null && combKeys != null) {
                    ColorStyle faded = combKeys.buildText(625);
                    combAreaShape = faded;
                    if (combAreaShape != null) {
                        faded.color = android.support.v4.graphics.ColorUtils.setAlphaComponent(faded.color, 48);
                    }
                }
            } else {
                combAreaShape = null;
            }

            if (combAreaShape != null) {
                elements.addElement(625, combAreaShape, false);
            }

            // Key_Expression falls back to Key_Keyboard. buildGraphic takes items, as buildShape
            // does.
            LayoutBuilder expressionKeys = style.getGroup("Key_Expression");
            if (expressionKeys == null) {
                expressionKeys = keyboardKeys;
            }

            if (expressionKeys != null) {
                BaseDrawable expressionGraphic623 = expressionKeys.buildGraphic(623, items);
                if (expressionGraphic623 != null) {
                    elements.addElement(623, expressionGraphic623, false);
                }

                BaseDrawable expressionGraphic624 = expressionKeys.buildGraphic(624, items);
                if (expressionGraphic624 != null) {
                    elements.addElement(624, expressionGraphic624, false);
                }
            }

            // Key_Invalid falls back to Key_Keyboard, and then 634 is built as an image from that
            // group.
            LayoutBuilder invalidKeys = style.getGroup("Key_Invalid");
            if (invalidKeys == null) {
                invalidKeys = keyboardKeys;
            }

            if (invalidKeys != null) {
                BaseDrawable invalidImage = invalidKeys.buildImage(634, items);
                if (invalidImage != null) {
                    elements.addElement(634, invalidImage, false);
                }
            }

            ItemFactory rootLayer = style.root;
            BaseDrawable rootDrawable;
            TextStyle rootText639;
            TextStyle rootText641;
            // The root layer feeds three ids: 638 from its tint by the usual named-or-colored
            // rule, and 639 and 641 from createText.
            if (rootLayer != null) {
                TintSpec rootTint = rootLayer.value;
                if (rootTint != null) {
                    if (rootTint.name != null && items != null) {
                        GroupStyle group = new GroupStyle();
                        rootDrawable = group;
                        rootDrawable.stateId = 638;
                        group.child = items.get(rootLayer.value.name);
                    } else {
                        int rootColor = rootLayer.value.color;
                        if (rootColor != 4178531) {
                            rootDrawable = new ColorStyle(rootColor);
                            rootDrawable.stateId = 638;
                        } else {
                            rootDrawable = null;
                        }
                    }
                } else {
                    rootDrawable = null;
                }

                rootText639 = rootLayer.createText(639);
                rootText641 = rootLayer.createText(641);
            } else {
                rootText641 = null;
                rootDrawable = null;
                rootText639 = null;
            }

            // Fall back to the keyboard keys when the root layer is incomplete
            if ((rootDrawable == null || rootText639 == null || rootText641 == null) && keyboardKeys != null) {
                // All three are rebuilt together from Key_Keyboard, replacing any of them the root
                // layer did produce. If keyboardKeys is null, whatever the root layer built is
                // kept, and any missing entry stays missing.
                rootDrawable = keyboardKeys.buildImage(638, items);
                rootText639 = keyboardKeys.buildLine(639);
                rootText641 = keyboardKeys.buildLine(641);
            }

            if (rootDrawable != null) {
                elements.addElement(638, rootDrawable, false);
            }

            if (rootText639 != null) {
                elements.addElement(639, rootText639, false);
            }

            if (rootText641 != null) {
                elements.addElement(641, rootText641, false);
            }

            StyleDrawable colorPair;
            // No pair is made only when both values are unset. If just one is unset, it is filled
            // from the other, and the skin's own fields are written back. For example, with color
            // unset and height H, style.color becomes H and both pair colors are H.
            if (style.height == 4178531 && style.color == 4178531) {
                colorPair = null;
            } else {
                colorPair = new StyleDrawable();
                int storedColor = style.color;
                if (storedColor == 4178531) {
                    style.color = style.height;
                } else if (style.height == 4178531) {
                    style.height = storedColor;
                }

                // After the copy above neither value is unset: color takes height and colorA takes
                // color.
                colorPair.color = style.height;
                colorPair.colorA = style.color;
            }

            if (colorPair != null) {
                colorPair.stateId = 653;
                elements.addElement(653, colorPair, false);
            }
        }

        if (style != null && elements != null) {
            // Runs only when the skin has a colorSet. The background built here is the variable
            // declared at the start of the method.
            ExtraFactory extra = style.colorSet;
            if (extra != null) {
                TintSpec tint = extra.value;
                if (tint != null) {
                    if (tint.name != null && items != null) {
                        GroupStyle group = new GroupStyle();
                        background = group;
                        background.stateId = 640;
                        group.child = items.get(extra.value.name);
                    } else {
                        int tintColor = extra.value.color;
                        if (tintColor != 4178531) {
                            background = new ColorStyle(tintColor);
                            background.stateId = 640;
                        }
                    }
                }

                // 643 and 652 are both built from the colorSet through createColored before the
                // fallback check below.
                TextStyleState textState = extra.createColored(643);
                TextStyleState secondState = extra.createColored(652);
                // When either the background or the 643 state is missing, all three are replaced
                // with fixed defaults, dropping whatever was built. Whether the 652 state exists
                // does not affect this choice. In the fallback the second state gets only fxColor
                // set.
                if (background == null || textState == null) {
                    textState = new TextStyleState();
                    textState.fxColor = -2;
                    textState.ivColor = -2;
                    textState.color = -1426063362;
                    background = new ColorStyle(-1433300591);
                    secondState = new TextStyleState();
                    secondState.fxColor = -2;
                }

                // Whenever colorSet is present, 640, 643 and 652 are passed to addElement without
                // further null checks.
                elements.addElement(640, background, false);
                elements.addElement(643, textState, false);
                elements.addElement(652, secondState, false);
            }
        }

    }
}
