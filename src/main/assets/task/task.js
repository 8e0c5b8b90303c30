function closeModule() {
	var rule = document.getElementById("rule");
	if (rule) rule.style.display = "none";
}

function openRule() {
	var rule = document.getElementById("rule");
	if (rule) rule.style.display = "block";
	if (window.TaskSdk) TaskSdk.showRule();
}

function text(value) {
	return value == null ? "" : String(value);
}

function add(parent, tag, value) {
	var element = document.createElement(tag);
	if (value != null) element.appendChild(document.createTextNode(value));
	parent.appendChild(element);
	return element;
}

function link(parent, label, action) {
	var a = add(parent, "a", label);
	a.href = "javascript:void(0)";
	a.onclick = function (event) {
		if (event) event.stopPropagation();
		action();
		return false;
	};
	return a;
}

function amount(task) {
	return "+" + text(task.amount) + " " + text(task.rewardsName);
}

function row(parent, task) {
	var div = add(parent, "div");
	add(div, "h3", text(task.title));
	add(div, "p", text(task.desc));
	add(div, "div", amount(task));
	if (task.state == 2) add(div, "div", "done");
	div.onclick = function () {
		if (window.TaskSdk) TaskSdk.openDetail(text(task.id));
	};
}

function ruleModule(rule) {
	var module = document.getElementById("rule");
	if (!module) {
		module = document.createElement("div");
		module.id = "rule";
		document.body.appendChild(module);
	}
	module.style.display = "none";
	module.innerHTML = "";
	add(module, "p", text(rule));
	link(module, "Close", closeModule);
}

function render(data, kind) {
	data = data || {};
	var tasks = data.tasks || [];
	var task = tasks[0] || {};
	var content = document.getElementById("content");
	document.body.style.background = "#ffffff";
	content.innerHTML = "";
	if (kind == "list") {
		var title = text(data.head && data.head.title);
		if (title) add(content, "h2", title);
		link(content, "Rules", openRule);
		for (var i = 0; i < tasks.length; i++) row(content, tasks[i]);
	} else if (kind == "photo") {
		var img = add(content, "img");
		img.src = text(task.image);
		img.style.maxWidth = "100%";
		add(content, "h3", text(task.title));
		add(content, "p", text(task.desc));
	} else {
		add(content, "h3", text(task.title));
		if (kind != "rule") add(content, "p", text(task.desc));
		add(content, "div", amount(task));
		if (kind == "detail") {
			var go = add(content, "button", "Go");
			go.onclick = function () {
				if (window.TaskSdk) TaskSdk.execute(text(task.id));
			};
			link(content, "Rules", openRule);
		}
	}
	ruleModule(task.rule);
	if (kind == "rule") openRule();
}
