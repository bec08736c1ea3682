/*
 * The C API for load-test scripts: each ic_ function calls the library's ic_impl_ function, then
 * prints the call's log and the client's error, if any.
 */
#ifndef IC_API_H
#define IC_API_H

#include <stdio.h>

#ifndef IC_API
#ifdef _WIN32
#define IC_API __declspec(dllimport)
#else
#define IC_API extern
#endif
#endif

#define IC_TRUE 1
#define IC_FALSE 0
#define IC_TEXT_SIZE 1024

typedef int ic_bool;

typedef struct
{
	int count;
	const char **items;
} ic_string_array;

typedef enum
{
	IC_DONE,
	IC_ERROR
} ic_status;

typedef struct
{
	ic_status status;
	struct
	{
		struct
		{
			char message[IC_TEXT_SIZE];
		} internal_exception;
	} details;
} ic_result;

typedef struct
{
	void *handler;
	ic_result latest_result;
} image_client;

typedef struct
{
	char text[IC_TEXT_SIZE];
} ic_log;

#ifndef __cplusplus

static void ic_output_log(ic_log *log)
{
	if (log->text[0] != '\0')
		printf("%s\n", log->text);
}

static void ic_process_exception(image_client *client)
{
	if (client != 0 && client->latest_result.status != IC_DONE)
		fprintf(stderr, "%s\n", client->latest_result.details.internal_exception.message);
}

/* Call first: makes client the handler of the agent at host and port. */
static void ic_init_client(image_client *client, const char *host, int port)
{
	IC_API void ic_impl_init_client(image_client *client, const char *host, int port);
	ic_impl_init_client(client, host, port);
}

[GENERATE_CODE_HERE]
#endif

#endif
