/*
 * Draws one report image into whatever kind of output graphics the viewer passes in, picking the
 * target by the runtime class of the Graphics2D. Each branch in drawAtPrint scales the item box by
 * (start point + owner offset) × scale, resets the target's text and line settings, and calls a
 * resizeImage overload. Only after that call does it read the inherited img, imgwidth and
 * imgheight fields. Smaller images are then shifted by the horizontal and vertical alignment codes
 * (1 centre, 2 right or bottom) and handed to that target's own image call. Design mode draws
 * nothing, and remakeImage has no work to do.
 */
package com.quadebex.viewer.report.repository.item;

import nulldraw.NullDrawGraphics;

import codec.Base64Encoder;

import imaging.ImageBytesEncoder;

import print.PrintGraphics;

import shape.ShapeGraphics;

import imaging.ImageGraphics;

import render.BorderStyleHelper;
import render.BorderPainter;
import render.GifAnimationObserver;
import render.ImageScaler;

import pdf.PdfGraphics;

import app.report.OutlineGraphics;
import transparent.TransparentGraphics;
import bordered.BorderedGraphics;
import textonly.TextOnlyGraphics;
import background.BackgroundGraphics;
import plain.PlainGraphics;

import com.quadebex.export.pptx.PptxGraphics;
import com.quadebex.viewer.report.export.urf.UrfExportGraphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import sun.awt.image.ToolkitImage;

/**
 * <pre>
 *
 * Image 표시를 위해 필요한 정보 및 기능을 제공하는 class 이다.
 *
 */
public class ImageItem extends ReportItem {
	/**
	 * <pre>
	 * 생성자
	 *
	 */
	public ImageItem(String name, String value, Point startPoint, Point endPoint, Color background, Hashtable borderProps, boolean transparent,
			         Color foreground, boolean iseditable, String printType, Font font, int thickness, int linewidth, boolean preview, boolean print,
			         int halign, int valign, int brightness, String linkFilename, String linkArgs, String linkStyle, String exportLinkArgs, int bandtype,
			         boolean istableitem, String id, Hashtable linkProps, String exportLinkFilename, String sourceName, Hashtable styles, int zorder) {
		// Hands every argument to ReportItem unchanged; this class keeps no state of its own and
		// works only through the inherited getters and the img, imgwidth, imgheight, originImg
		// fields.
		super(name, value, startPoint, endPoint, background, borderProps, transparent, foreground, iseditable, printType, font, thickness, linewidth,
	          preview, print, halign, valign, brightness, linkFilename, linkArgs, linkStyle, exportLinkArgs, bandtype, istableitem, id, linkProps,
	          exportLinkFilename, sourceName, styles, zorder);
	}

	/**
	 * <pre>
	 * Image Item 은 이미지를 다시 생성할 필요가 없다.
	 *
	 */
	@Override
	public final void remakeImage() {
	}

	/**
	 * <pre>
	 * 이미지파일명을 구해낸다.
	 *
	 */
	public final String getImgName() {
		// Keeps the text after the last backslash. With no backslash, lastIndexOf gives -1, so +1
		// starts at 0 and the whole value is returned. For example, "dir\\sub\\logo.png" gives
		// "logo.png", while "dir/logo.png" comes back unchanged because forward slashes are not
		// split.
		return getValue().substring(getValue().lastIndexOf("\\") + 1, getValue().length());
	}

	/**
	 * <pre>
	 * image의 URL을 구성한다. 내장 이미지가 아니면 이미지 경로와 img파일명을 이어서 URL을 구성한다.
	 *
	 */
	public final String getImageUrl() {
		String imgpath = "";
		String imgName = getImgName();
		// An embedded image is addressed by its bare file name. Any other image is found under the
		// viewer's image path, joined by ubiviewer.separator, e.g. path P, separator S, name
		// logo.png gives P + S + "logo.png".
		if (this.getIsEmbeddedImage()) {
			imgpath = imgName;
		} else {
			imgpath = ubiviewer.getImagePath() + ubiviewer.separator + imgName;
		}
		return imgpath;
	}

	/**
	 * <pre>
	 * image URL을 구해서 비율에 따라 resizing을 한다.
	 *
	 */
	@Override
	public final void resizeImage(double scale) {
		// Builds the URL through getImageUrl and passes it with the scale to the inherited
		// two-argument overload.
		resizeImage(this.getImageUrl(), scale);
	}

	/**
	 * <pre>
	 * 이미지를 resizing한다. 기존의 resize함수와는 다르게 이미지패쓰를 자동으로 구해서 처리한다.
	 *
	 */
	public final void resizeImage() {
		// Unlike resizeImage(double), this passes the raw stored value, not the built URL, to
		// resizeImage2.
		resizeImage2(this.getValue());
	}

	/**
	 * <pre>
	 * design mode 에서의 image 표시를 위해 호출한다. 실제로는 아무 동작도 하지 않는다.
	 *
	 */
	@Override
	public final void drawAtDesign(ImageObserver io, Graphics2D g2d, int owner_sx, int owner_sy, double scale) {
	}

	/**
	 * <pre>
	 * print mode에서의 image(Object) 표시를 위해 호출한다. 실제로는 이미지를 표시한다.
	 *
	 */
	@Override
	public final void drawAtPrint(Graphics2D g2d, int owner_sx, int owner_sy, double scale) {
		// 표시할 필요가 있는가 확인한다.
		if (checkDrawing(g2d) == false) {
			// An item that checkDrawing rejects, or a NullDrawGraphics target, returns before any
			// position or image work is done.
			return;
		} else if (g2d instanceof NullDrawGraphics) {
			// 처리 중단
			return;
		}

		// 위치를 계산해낸다.
		if (g2d instanceof PrintGraphics) {
			// 현재 위치를 계산해낸다.
			PrintGraphics pg = (PrintGraphics)g2d;
			// Worked example: start point (10,20), owner offset (100,0), scale 2 gives sx 220, sy
			// 40; a 50×30 item becomes w 100, h 60.
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			// Clears foreground, font, thickness, line type and format, and marks the data as
			// "Image", so the record carries only image settings.
			pg.setForeground(null);
			pg.setFont(null);
			pg.setThickness(0);
			pg.setLineType(0);
			pg.setDataType("Image"); // 이미지 그리기
			pg.setFormat(null);

			// This target takes the border as a line-style string converted from the props table,
			// while the other branches pass the table itself.
			String linestyle = BorderStyleHelper.toLineStyle(getBorderProps());
			pg.setBorderStyle(linestyle);
			// Runs before img is handed to drawImage, so the image matches the current scale.
			resizeImage(scale);
			pg.drawImage(sx, sy, w, h, img);
		} else if (g2d instanceof ImageGraphics) {
			// 현재 위치를 계산해낸다.
			ImageGraphics ig = (ImageGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			ig.setForeground(null);
			ig.setFont(null);
			ig.setThickness(0);
			ig.setLineType(0);
			ig.setDataType("Image"); // 이미지 그리기
			ig.setFormat(null);
			resizeImage(scale);
			// For a fixed-rate item, dx/dy hold the aligned origin while sx/sy keep the box
			// origin, and both reach drawFittedImage. Example: box width 200, image width 120,
			// HAlign 1 gives dx = sx + 40; HAlign 2 gives dx = sx + 80. Any other code, or an
			// image at least as wide as the box, leaves dx = sx.
			if (isFixedRate() == true) {
				// 기존의 비율을 유지하는 Item 이다. 따라서 비율을 그대로 Rendering 해준다. 여기서 HAlign, VAlign 이 모두 들어와야 한다.
				double dx = sx; // 실제 X 위치값
				double dy = sy; // 실제 Y 위치값
				double dw = w;  // 실제 width
				double dh = h;  // 실제 height
				double sw = imgwidth; // 이미지의 width
				double sh = imgheight; // 이미지의 height

				// 이미지가 출력 영역보다 작을 경우에는 정렬을 할 필요가 있다.
				if (sw < dw && getHAlign() != 0) {
					if (getHAlign() == 1) {
						// 중앙정렬이 필요
						dx += (dw - sw) / 2;
					} else if (getHAlign() == 2) {
						// 우측정렬이 필요
						dx += (dw - sw);
					}
				}
				if (sh < dh && getVAlign() != 0) {
					if (getVAlign() == 1) {
						// 중앙정렬이 필요
						dy += (dh - sh) / 2;
					} else if (getVAlign() == 2) {
						// 하단정렬이 필요
						dy += (dh - sh);
					}
				}

				// resize 된 이미지를 Rendering 한다.
				ig.drawFittedImage(sx, sy, dx, dy, dw, dh, imgwidth, imgheight, getHAlign(), getVAlign(), img, false);
			} else {
				// Without a fixed rate there is no alignment; putImage receives the whole box w×h
				// and the table-item flag.
				ig.putImage(sx, sy, w, h, img, false, getIstableitem());
			}
		} else if (g2d instanceof ShapeGraphics) {
			// 현재 위치를 계산해낸다.
			ShapeGraphics sg = (ShapeGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;
			// positionX/positionY are ints, so each += of a double result is narrowed by
			// truncation: w 101, imgwidth 50, HAlign 1 gives 25.5, stored as 25.
			int positionX = 0;
			int positionY = 0;

			// 테두리 border를 그린다.
			sg.setColor(null);
			sg.setFont("", -1, -1);
			sg.setThickness(0);
			sg.setLineType(0);
			sg.setBorderStyle(getBorderProps());
			// The frame is drawn before the image, so the image lands on top of it.
			sg.drawFrame(sx, sy, w, h, "");

			resizeImage(scale);

			// Alignment applies only when the image is narrower than the box. A wider image stays
			// at sx and is still passed its own imgwidth, larger than w.
			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						positionX += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						positionX += (w - imgwidth);
				}
			}

			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						positionY += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						positionY += (h - imgheight);
					}
				}
			}
			// The image is sized by imgwidth × imgheight, not by the box, so the offsets above are
			// what place it inside the box.
			sg.drawImage(sx + positionX, sy + positionY, imgwidth, imgheight, img, 0);
		} else if (g2d instanceof OutlineGraphics) {
			// 현재 위치를 계산해낸다.
			OutlineGraphics og = (OutlineGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;
			int positionX = 0;
			int positionY = 0;

			// This target gets no border style, no frame and no background. It is reset with
			// setTextStyle, and addImage also receives the band type.
			og.setColor(null);
			og.setTextStyle("", -1, -1);
			og.setThickness(0);
			og.setLineType(0);

			resizeImage(scale);

			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						positionX += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						positionX += (w - imgwidth);
				}
			}
			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						positionY += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						positionY += (h - imgheight);
					}
				}
			}

			og.addImage(sx + positionX, sy + positionY, imgwidth, imgheight, img, false, getBandtype());
		} else if (g2d instanceof TransparentGraphics) {
			// 현재 위치를 계산해낸다.
			TransparentGraphics og = (TransparentGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;
			int positionX = 0;
			int positionY = 0;

			// 테두리 border를 그린다.
			og.setFont("", -1, -1);
			og.setThickness(0);
			og.setLineType(0);
			og.setBorderStyle(getBorderProps());
			// Unlike the bordered and plain targets, this one also receives the item's background
			// colour before the transparency flag.
			og.setBackground(getBackground());
			og.setTransparent(this.getTransparent());

			resizeImage(scale);

			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						positionX += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						positionX += (w - imgwidth);
				}
			}
			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						positionY += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						positionY += (h - imgheight);
					}
				}
			}
			og.drawImage(sx + positionX, sy + positionY, imgwidth, imgheight, img, 0);
		} else if (g2d instanceof BorderedGraphics) {
			// 현재 위치를 계산해낸다.
			BorderedGraphics og = (BorderedGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;
			int positionX = 0;
			int positionY = 0;

			// 테두리 border를 그린다.
			og.setFont("", -1, -1);
			og.setThickness(0);
			og.setLineType(0);
			og.setBorderStyle(getBorderProps());
			// Gets the border style and transparency flag but no background colour.
			og.setTransparent(this.getTransparent());

			resizeImage(scale);

			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						positionX += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						positionX += (w - imgwidth);
				}
			}
			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						positionY += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						positionY += (h - imgheight);
					}
				}
			}
			og.drawImage(sx + positionX, sy + positionY, imgwidth, imgheight, img, 0);
		} else if (g2d instanceof TextOnlyGraphics) {
			// 현재 위치를 계산해낸다.
			TextOnlyGraphics tg = (TextOnlyGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			tg.setForeground(null);
			tg.setFont(null);
			tg.setThickness(0);
			tg.setLineType(0);
			// Like the print target, this one is told the data type is "Image"; no border settings
			// are sent.
			tg.setDataType("Image");
			resizeImage(scale);

			int positionX = 0;
			int positionY = 0;
			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						positionX += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						positionX += (w - imgwidth);
				}
			}
			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						positionY += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						positionY += (h - imgheight);
					}
				}
			}
			tg.drawImage(sx + positionX, sy + positionY, imgwidth, imgheight, img);
		} else if (g2d instanceof BackgroundGraphics) {
			// 현재 위치를 계산해낸다.
			BackgroundGraphics bg = (BackgroundGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			// Sends colour, border, background and transparency; drawImage below also carries the
			// table-item flag and band type.
			bg.setColor(null);
			bg.setFont("", -1, -1);
			bg.setThickness(0);
			bg.setLineType(0);
			bg.setBorderStyle(getBorderProps());
			bg.setBackground(getBackground());
			bg.setTransparent(getTransparent());

			// 이미지를 Resize 한다.
			resizeImage(scale);

			int posx = 0;
			int posy = 0;
			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						posx += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						posx += (w - imgwidth);
				}
			}
			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						posy += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						posy += (h - imgheight);
					}
				}
			}

			// 일반적인 이미지를 그려준다.
			bg.drawImage(sx + posx, sy + posy, imgwidth, imgheight, img, 0, getIstableitem(), getBandtype());
		} else if (g2d instanceof PptxGraphics) {
			// 현재 위치를 계산해낸다.
			PptxGraphics pg = (PptxGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;

			// Same settings as the background target; only the frame condition below and the final
			// drawImage arguments differ.
			pg.setColor(null);
			pg.setFont("", -1, -1);
			pg.setThickness(0);
			pg.setLineType(0);
			pg.setBorderStyle(getBorderProps());
			pg.setBackground(getBackground());
			pg.setTransparent(this.getTransparent());

			// A frame is drawn only when the item is not a table item and its id contains "CELL";
			// every other item gets no frame here.
			if (getIstableitem() == false) {
				if (getId().indexOf("CELL") > -1) {
					// Table 의 항목은 Cell 에서 처리한다.
					pg.drawFrame(sx, sy, w, h, "");
				}
			}

			// 이미지를 Resize 한다.
			resizeImage(scale);

			int posx = 0;
			int posy = 0;
			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						posx += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						posx += (w - imgwidth);
				}
			}
			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						posy += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						posy += (h - imgheight);
					}
				}
			}

			// 일반적인 이미지를 그려준다.
			pg.drawImage(sx + posx, sy + posy, imgwidth, imgheight, img, 0);
		} else if (g2d instanceof PlainGraphics) {
			// 현재 위치를 계산해낸다.
			PlainGraphics og = (PlainGraphics)g2d;
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;
			int positionX = 0;
			int positionY = 0;

			// 테두리 border를 그린다.
			og.setColor(null); // 배경은 전혀 그리지 않는다.
			og.setFont("", -1, -1);
			og.setThickness(0);
			og.setLineType(0);
			og.setBorderStyle(getBorderProps());

			resizeImage(scale);

			if (imgwidth < w) {
				if (getHAlign() != 0) {
					if (getHAlign() == 1)
						positionX += (w - imgwidth) / 2;
					else if (getHAlign() == 2)
						positionX += (w - imgwidth);
				}
			}
			if (imgheight < h) {
				if (getVAlign() != 0) {
					if (getVAlign() == 1) {
						positionY += (h - imgheight) / 2;
					} else if (getVAlign() == 2) {
						positionY += (h - imgheight);
					}
				}
			}

			og.drawImage(sx + positionX, sy + positionY, imgwidth, imgheight, img);
		} else if (g2d instanceof UrfExportGraphics) {
			// Items whose print type is "Data" add nothing to the export. For embedded images, no
			// resizeImage call runs on this path; imgwidth and imgheight are exported as the
			// fields already hold them.
			if (getPrintType().equals("Data") == false) {
				UrfExportGraphics xg = (UrfExportGraphics)g2d;
				if (getIsEmbeddedImage()) {
					String base64 = "";
					// Embedded Image 이다.
					img = ubiviewer.resources.getImage(this.getValue());

					if (img != null) {
						byte[] imgbytes = null;
						try {
							ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
							BufferedImage originImgfullSize = null;
							if (img instanceof BufferedImage) {
								originImgfullSize = (BufferedImage)img;
							} else {
								// Any image that is not a BufferedImage is cast to ToolkitImage. A
								// failed cast, or a failed PNG write, falls into the catch, which
								// encodes the raw image with ImageBytesEncoder instead.
								originImgfullSize = ((ToolkitImage)img).getBufferedImage();
							}
							ImageIO.write(originImgfullSize, "PNG", pngStream);
							pngStream.close();
							imgbytes = pngStream.toByteArray();
						} catch (Exception e) {
							ImageBytesEncoder imgEncoder = new ImageBytesEncoder(img);
							imgbytes = imgEncoder.encode(imgEncoder.getData());
						}

						// If no bytes were produced, base64 stays empty and the item is still
						// added. When the resource lookup returned null, nothing is added at all.
						if (imgbytes != null) {
							// BASE64 Encoding 을 한다.
							base64 = new Base64Encoder().encode(imgbytes);
						}

						// Export coordinates are in unscaled report units: start point plus owner
						// offset, with getWidth/getHeight, no scale factor.
						xg.addEmbeddedImage(getId(), getStartPoint().x + owner_sx, getStartPoint().y + owner_sy, getWidth(), getHeight(),
						     getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(),
						     getExportLinkArgs(), getLinkStyle(), base64, getHAlign(), getVAlign(), null,
						     imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem(), true, getBandtype());
					}
				} else {
					if (xg.getOutputMode() == UrfExportGraphics.MODE_WEB) {
						// WEB 환경일 경우에는
						String outPath = ubiviewer.getImagePath();
						if (((outPath.length() >= 7) && (outPath.substring(0, 7).equalsIgnoreCase("HTTP://")))
						|| ((outPath.length() >= 8) && (outPath.substring(0, 8).equalsIgnoreCase("HTTPS://")))) {
							xg.addImage(getId(), getStartPoint().x + owner_sx, getStartPoint().y + owner_sy, getWidth(), getHeight(),
								 getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(),
								 getExportLinkArgs(), getLinkStyle(), this.getImageUrl(), getHAlign(), getVAlign(), null,
								 imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem(), getBandtype());
						} else {
							// Non-URL paths resize with the fixed factor 3 instead of scale and
							// export only the file name together with the resized img.
							resizeImage(3);

							// Image Path 로 저장한다.
							xg.addImage(getId(), getStartPoint().x + owner_sx, getStartPoint().y + owner_sy, getWidth(), getHeight(),
								 getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(),
								 getExportLinkArgs(), getLinkStyle(), this.getImgName(), // 파일명만 필요
								 getHAlign(), getVAlign(), img,
								 imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem(), getBandtype());
						}
					} else {
						// Every non-web export takes the same route as a local path in web mode:
						// resize by 3, then file name plus image.
						resizeImage(3);

						// Image Path 로 저장한다.
						xg.addImage(getId(), getStartPoint().x + owner_sx, getStartPoint().y + owner_sy, getWidth(), getHeight(),
						     getIsPreview(), getIsPrint(), getIseditable(), getLinked(), getExportLinkFileName(),
						     getExportLinkArgs(), getLinkStyle(), this.getImgName(), // 파일명만 필요
						     getHAlign(), getVAlign(), img,
						     imgwidth, imgheight, originalSize, fixedRate, getBrightness(), getBorderProps(), getIstableitem(), getBandtype());
					}
				}
			}
		} else {
			// Fallback for plain Graphics2D targets, PdfGraphics included; rectangle keeps the
			// unaligned box for the border drawn at the end.
			double sx = (getStartPoint().x + owner_sx) * scale;
			double sy = (getStartPoint().y + owner_sy) * scale;
			double w = getWidth() * scale;
			double h = getHeight() * scale;
			java.awt.geom.Rectangle2D.Double rectangle = new java.awt.geom.Rectangle2D.Double(sx, sy, w, h);

			// Image 의 경우에는 Client 인 경우 미리 Image 만큼이 HotPoint 영역이 되도록 ...
			if (ubiviewer.clientMode == true) {
				// In client mode, a linked item registers its whole scaled box, shifted by the
				// hot-spot offsets, as a clickable area. This runs before the print-type check, so
				// "Data" items register too.
				if (getLinked() == true) {
					ubiviewer.hotSpots.addArea(getId(), new java.awt.geom.Rectangle2D.Double(sx + ubiviewer.hotSpots.offsetX, sy + ubiviewer.hotSpots.offsetY,
					                                                                                                w, h));
				}
			}

			// A "Data" item draws neither image nor border.
			if (getPrintType().equals("Data") == false) {
				if (g2d instanceof PdfGraphics) { // PDF 인 경우
					// 원본 이미지 사용여부를 확인한다.
					if (ubiviewer.exportAsOrgImage == true) {
						((PdfGraphics)g2d).setScale(1); // 원본이미지 사용이다.
					}

					// For PDF, the resize uses the PdfGraphics scale rather than the scale
					// argument; with exportAsOrgImage that scale is first forced to 1.
					resizeImage(((PdfGraphics)g2d).getScale());
				} else {
					resizeImage(scale);
				}

				// When img is null nothing is drawn, but the border after this block is still
				// painted.
				if (this.img != null) {
					if (g2d instanceof PdfGraphics) {
						// Converts the resized size back into page units by dividing by the PDF
						// scale, truncating: scale 2 and imgwidth 301 give 150.
						imgwidth = (int)(imgwidth / ((PdfGraphics)g2d).getScale());
						imgheight = (int)(imgheight / ((PdfGraphics)g2d).getScale());
					}

					if (imgwidth < w) {
						if (getHAlign() != 0) {
							if (getHAlign() == 1)
								sx += (w - imgwidth) / 2;
							else if (getHAlign() == 2)
								sx += (w - imgwidth);
						}
					}
					if (imgheight < h) {
						if (getVAlign() != 0) {
							if (getVAlign() == 1) {
								sy += (h - imgheight) / 2;
							} else if (getVAlign() == 2) {
								sy += (h - imgheight);
							}
						}
					}

					// sww/shh take the smaller of image and box in each direction: box 100×80 with
					// image 150×60 gives 100×60.
					double sww = w;
					double shh = h;
					if (imgwidth < w) {
						sww = imgwidth;
					}
					if (imgheight < h) {
						shh = imgheight;
					}

					if (getGifani() == false) {
						if (g2d instanceof PdfGraphics) {
							// PDF 인 경우에는 기존 Graphics 에 drawImage 를 강제로 사용하도록 ...
							if (ubiviewer.exportAsOrgImage == true) {
								// With exportAsOrgImage the unresized originImg is used when
								// present, still drawn at the computed imgwidth × imgheight.
								if (this.originImg != null) {
									img = originImg;
								}

								// 사이즈 조처를 하지 않는다.
								g2d.drawImage(img, (int)sx, (int)sy, imgwidth, imgheight, null);
							} else {
								// Without exportAsOrgImage, the PDF image is drawn at its own size
								// with no target width or height.
								g2d.drawImage(img, (int)sx, (int)sy, null);
							}
						} else {
							// The image is scaled into an ARGB buffer of sww×shh and drawn at the
							// aligned origin. A size that truncates to 0 makes the BufferedImage
							// constructor throw IllegalArgumentException.
							BufferedImage image = new BufferedImage((int)sww, (int)shh, BufferedImage.TYPE_INT_ARGB);
							image.getGraphics().drawImage(ImageScaler.scale(img, (int)sww, (int)shh), 0, 0, null);
							g2d.drawImage(image, (int)sx, (int)sy, null);
						}
					} else {
						// Gif animation image
						GifAnimationObserver gifob = new GifAnimationObserver(this.ubiviewer, (int)sx, (int)sy, (int)w, (int)h);
						g2d.setColor(Color.white);
						g2d.fillRect((int)sx, (int)sy, (int)w, (int)h);
						g2d.drawImage(img, (int)sx + 1, (int)sy + 1, (int)w - 1, (int)h - 1, gifob);
					}
				}

				// 이미지의 테두리를 그려준다.
				BorderPainter.paintBorder(g2d, rectangle, getBorderProps(), scale, true);
			}
		}
	}
}
