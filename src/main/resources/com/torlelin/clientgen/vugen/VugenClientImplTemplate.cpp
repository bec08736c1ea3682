// The C API's implementation, in C++/CLI: each ic_impl_ function calls the C# client.
#define IC_API extern "C" __declspec(dllexport)
#include "ic_api.h"

#include <cstring>
#include <iostream>
#include <string>
#include <vector>
#include <vcclr.h>
#include <msclr/marshal_cppstd.h>

using namespace System;
using namespace System::Collections::Generic;
using msclr::interop::marshal_as;

static std::ostream &errorStream = std::cerr;

static String ^toString(const char *text)
{
	return gcnew String(text);
}

// What image_client's handler points to.
class ImageClientIntrinsic
{
	gcroot<experitestClient::CsVugenClient ^> csClient;
public:
	// The strings the latest call returned, kept until the next one.
	std::string text;
	std::vector<std::string> strings;
	std::vector<const char *> items;

	ImageClientIntrinsic(experitestClient::CsVugenClient ^csClient) : csClient(csClient)
	{
	}

	experitestClient::CsVugenClient ^getCsClient()
	{
		return csClient;
	}
};

// The value a call returns, or its default when nothing was set.
class IcResult
{
	ImageClientIntrinsic *intrinsic;
	bool hasText;
	bool hasArray;
	int intValue;
	bool boolValue;
public:
	IcResult(image_client *client)
		: intrinsic(client == 0 ? 0 : static_cast<ImageClientIntrinsic *>(client->handler)),
		  hasText(false), hasArray(false), intValue(-1), boolValue(false)
	{
	}

	void setString(String ^value)
	{
		if (intrinsic == 0 || value == nullptr)
			return;
		intrinsic->text = marshal_as<std::string>(value);
		hasText = true;
	}

	const char *getString()
	{
		return hasText ? intrinsic->text.c_str() : 0;
	}

	void setInt(int value)
	{
		intValue = value;
	}

	int getInt()
	{
		return intValue;
	}

	void setBool(bool value)
	{
		boolValue = value;
	}

	ic_bool getBool()
	{
		return boolValue ? IC_TRUE : IC_FALSE;
	}

	void setStringArray(array<String ^> ^values)
	{
		if (intrinsic == 0 || values == nullptr)
			return;
		intrinsic->strings.clear();
		intrinsic->items.clear();
		for each (String ^value in values)
			intrinsic->strings.push_back(marshal_as<std::string>(value));
		for (size_t i = 0; i < intrinsic->strings.size(); i++)
			intrinsic->items.push_back(intrinsic->strings[i].c_str());
		hasArray = true;
	}

	ic_string_array getStringArray()
	{
		ic_string_array result = { 0, 0 };
		if (hasArray) {
			result.count = (int)intrinsic->items.size();
			result.items = intrinsic->items.data();
		}
		return result;
	}
};

// Writes the struct the agent answered into the call's log.
static void fillLog(image_client *client, experitestClient::CsVugenClient ^csClient, ic_log *log)
{
	if (csClient->LastResult == nullptr)
		return;
	String ^text = "";
	for each (KeyValuePair<String ^, Object ^> entry in csClient->LastResult)
		text = String::Concat(text, String::Format("{0}={1}; ", entry.Key, entry.Value));
	strncpy_s(log->text, marshal_as<std::string>(text).c_str(), _TRUNCATE);
}

static void setError(image_client *client, String ^message)
{
	client->latest_result.status = IC_ERROR;
	strncpy_s(client->latest_result.details.internal_exception.message, marshal_as<std::string>(message).c_str(), _TRUNCATE);
}

static void clientDisappeared(image_client *client)
{
	setError(client, "The client is gone.");
}

static void internalException(image_client *client, experitestClient::InternalException ^ie)
{
	setError(client, ie->Message);
}

static void cannotConnectToAgent(image_client *client, Net::WebException ^nwe)
{
	setError(client, String::Concat("Cannot connect to the agent: ", nwe->Message));
}

static void unknownException(image_client *client, Exception ^e)
{
	setError(client, e->ToString());
}

// Makes the C# client for the agent at host and port, and the handler around it.
IC_API void ic_impl_init_client(image_client *client, const char *host, int port)
{
	client->handler = new ImageClientIntrinsic(gcnew experitestClient::CsVugenClient(toString(host), port));
	client->latest_result.status = IC_DONE;
}

[GENERATE_CODE_HERE]
