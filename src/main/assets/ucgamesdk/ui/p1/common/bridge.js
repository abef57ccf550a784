/* 页面与SDK顶栏之间的桥：顶栏按钮通过 fireDocumentEvent 向页面派发事件 */
var bridge = {
	fireDocumentEvent: function (name, data) {
		document.dispatchEvent(new CustomEvent(name, { detail: data }));
	}
};
