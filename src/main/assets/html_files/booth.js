// 会場図ページの操作。Java 側へは addJavascriptInterface の "nativeIF" で渡す。

// 展示会場図: 地図の周囲に設ける余白(px)。BoothActivity.scrollToExhibitor が同じ値で位置を計算する。
var BOOTH_MARGIN = 5000;

function boothElement(code) {
	return document.getElementById('exhibitor_' + code);
}

// 展示会場図: ブースのタップ(または Java からの選択)。ブースを強調し、
// 端のブースも中央に寄せられるよう余白を付けてから、出展社ダイアログを Java に依頼する。
function onExhibitorClick(code) {
	var booth = boothElement(code);
	if (booth != null) booth.classList.add('highlight');
	var whole = document.getElementById('whole_screen');
	if (whole != null) whole.style.margin = BOOTH_MARGIN + 'px';
	if (window.nativeIF) nativeIF.onExhibitorClick(code);
}

// 展示会場図: ダイアログを閉じたとき余白を外し、地図を元の大きさに戻す
function initMargin(width, height, code) {
	var whole = document.getElementById('whole_screen');
	if (whole == null) return;
	whole.style.margin = '0';
	whole.style.width = width + 'px';
	whole.style.height = height + 'px';
}

// 展示会場図: 前に選択したブースの強調を外す
function removeHighlighColor(code) {
	var booth = boothElement(code);
	if (booth != null) booth.classList.remove('highlight');
}

// 展示会場図: ブックマークの追加・解除をブースの色に反映する
function setBookmarkColor(code) {
	var booth = boothElement(code);
	if (booth == null) return;
	booth.classList.remove('default');
	booth.classList.add('bookmark');
}

function removeBookmarkColor(code) {
	var booth = boothElement(code);
	if (booth == null) return;
	booth.classList.remove('bookmark');
	booth.classList.add('default');
}

// 会場選択図: マーカーのタップを会場 ID とともに Java に渡す
function onMarkerClick(id) {
	if (window.nativeIF) nativeIF.onMarkerClick(id);
}
